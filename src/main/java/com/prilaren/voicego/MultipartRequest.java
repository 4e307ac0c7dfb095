/*
 * Builds a multipart/form-data POST over HttpURLConnection with chunked streaming and a fixed
 * boundary. Parts written before connect go into an in-memory staging buffer. connect opens the
 * connection, copies the staged bytes to the real output stream and sends later writes there.
 * finishForm writes the closing boundary and closes the stream, after which the response code,
 * headers and body can be read, and disconnect releases the connection.
 */
package com.prilaren.voicego;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public final class MultipartRequest {

    public MultipartRequest(URL url) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // A chunk length of 0 selects the default chunk size, so the body length need not be known
        // in advance.
        connection.setChunkedStreamingMode(0);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setDefaultUseCaches(false);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=bOundAry-FoRmaT");
        connection.setRequestProperty("Transfer-Encoding", "chunked");
        // Timeouts are in milliseconds: 15 seconds to connect and 30 to read.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        stagBuf = new ByteArrayOutputStream();
        outputStream = new DataOutputStream(stagBuf);
    }

    public final int getResponseCode() {
        // Gives -1 when reading the status throws an IOException.
        int code = -1;
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return code;
    }

    public final String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    public final void writeStream(ByteArrayOutputStream stream) throws IOException {
        // Copies raw bytes with no boundary or headers, for use as a part body after beginFile.
        stream.writeTo(outputStream);
    }

    public final void setHeader(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    /**
     * Writes only the part headers and the blank line. The caller writes the body, for example
     * through writeStream, then ends the part with endPart.
     */
    public final void beginFile(String fieldName, String mimeType,
            String fileName) throws IOException {
        if (fileName == null || fileName.length() == 0)
            throw new IllegalArgumentException(
                    "File name cannot be null or empty.");

        // Each part opens with two hyphens and the boundary that the Content-Type header declares.
        outputStream.writeBytes("--");
        outputStream.writeBytes("bOundAry-FoRmaT");
        outputStream.writeBytes("\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"");
        outputStream.writeBytes("\r\n");
        // The Content-Type line is left out when no MIME type is given.
        if (mimeType != null) {
            outputStream.writeBytes("Content-Type: " + mimeType);
            outputStream.writeBytes("\r\n");
        }

        outputStream.writeBytes("\r\n");
    }

    public final void addFile(String fieldName, String mimeType, String fileName,
            byte[] bytes) throws IOException {
        if (bytes == null)
            throw new IllegalArgumentException("Data cannot be null.");
        if (fileName == null || fileName.length() == 0)
            throw new IllegalArgumentException(
                    "File name cannot be null or empty.");

        outputStream.writeBytes("--");
        outputStream.writeBytes("bOundAry-FoRmaT");
        outputStream.writeBytes("\r\n");
        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
                + "\"; filename=\"" + fileName + "\"");

        outputStream.writeBytes("\r\n");
        if (mimeType != null) {
            outputStream.writeBytes("Content-Type: " + mimeType);
            outputStream.writeBytes("\r\n");
        }
        outputStream.writeBytes("\r\n");
        outputStream.write(bytes, 0, bytes.length);
        outputStream.writeBytes("\r\n");
        // Before connect, the flush only affects the staging buffer.
        outputStream.flush();
    }

    public final InputStream getInputStream() throws IOException {
        return connection.getInputStream();

    }

    public final void addFlag(String key) {
        // A flag is sent as a field with the value "1".
        addField(key, Integer.toString(1));
    }

    public final void addField(String name, String value) {
        if (name == null)
            throw new IllegalArgumentException(
                    "Name cannot be null or empty.");
        if (value == null)
            value = "";
        try {
            outputStream.writeBytes("--");
            outputStream.writeBytes("bOundAry-FoRmaT");
            outputStream.writeBytes("\r\n");
            // writeBytes keeps only the low byte of each char, so names must be ASCII, while the
            // value below is encoded as UTF-8.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");

            outputStream.writeBytes("\r\n");
            outputStream.write(EncodingUtils.getBytes(value, "utf-8"));
            outputStream.writeBytes("\r\n");
        } catch (Exception exception) {
            // A write failure escapes as an undeclared checked exception.
            throw rethrow(exception);
        }
    }

    public final String readResponse() throws IOException {
        // Reads to end of stream, decodes with the platform default charset and always closes the
        // stream.
        InputStream is = getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            do {
                int readBytes = is.read(data);
                if (readBytes < 0)
                    break;
                out.write(data, 0, readBytes);
            } while (true);
            

            return new String(out.toByteArray());
        } finally {
            is.close();

        }
    }

    public final void connect() throws IOException {
        // A null staging buffer means connect has already run, so repeated calls do nothing.
        if (stagBuf == null)
            return;
        connection.connect();
        // Ensures everything written so far is in stagBuf before it is copied.
        outputStream.flush();
        outputStream = new DataOutputStream(connection.getOutputStream());
        if (stagBuf.size() > 0)
            stagBuf.writeTo(outputStream);
        stagBuf = null;
    }

    /**
     * The closing delimiter ends with an extra "--"; the stream is closed, so no parts can follow.
     */
    public final void finishForm() throws IOException {
        outputStream.writeBytes("--");
        outputStream.writeBytes("bOundAry-FoRmaT");
        outputStream.writeBytes("--");
        outputStream.writeBytes("\r\n");
        outputStream.flush();
        outputStream.close();
    }

    public final void endPart() throws IOException {
        // Ends a part whose body was written after beginFile.
        outputStream.writeBytes("\r\n");
    }

    public final void disconnect() {
        connection.disconnect();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private HttpURLConnection connection;
    private DataOutputStream outputStream;
    private ByteArrayOutputStream stagBuf;
}
