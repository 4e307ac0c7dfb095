/*
 * Provides static helpers that issue a GET with a new DefaultHttpClient for each call, accept only
 * status 200, and read a body into a byte array. Checked failures such as IOException and
 * HttpException are rethrown through throwEx without being declared. readEntity reads an exact
 * count when the entity reports a positive length and otherwise reads to end of stream, and both
 * paths close the stream. fetchString decodes the body with the platform default charset.
 */
package com.prilaren.voicego;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class HttpUtil {
	
	
    public HttpUtil() {
    }

    public static HttpResponse fetch(String url) {
        HttpGet request = new HttpGet(url);
        HttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200)
                return response;
            // The response is not read, so the client is shut down to close its connection.
            client.getConnectionManager().shutdown();
            // For example, a 404 for url u throws an HttpException whose message is "status:(404)"
            // followed by u.
            throw throwEx(new HttpException("status:(" + status + ")" + url));
        } catch (ClientProtocolException e) {
            // Protocol errors become HttpException carrying the original text.
            throw throwEx(new HttpException(e.toString()));
        } catch (IOException e) {
            throw throwEx(e);
        }
        
    }

    private static byte[] readAll(InputStream in) {
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] buffer;
                int n;
                // Reads 1024-byte chunks until read returns -1.
                buffer = new byte[1024];
                do {
                    n = in.read(buffer);
                    if (n < 0)
                        break;
                    out.write(buffer, 0, n);
                } while (true);

                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw throwEx(e);
        }
    }

    /**
     * Reads exactly length bytes, failing if the stream ends early; the stream is always closed.
     */
    private static byte[] readFully(InputStream in, int length) {
        byte[] data;
        try {
            try {
                data = new byte[length];
                int n;
                int remaining;
                remaining = length;
                do {
                    if (remaining <= 0)
                        break;
                    // The offset is the count already read; with length 10 and a first read of 4,
                    // remaining is 6 and the next read fills from index 4.
                    n = in.read(data, length - remaining, remaining);
                    if (n < 0)
                        throw new IOException("httpResponse: end of stream");
                    remaining -= n;
                } while (true);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw throwEx(e);
        }
        return data;
    }

    public static byte[] readEntity(HttpEntity entity) {
        byte[] data;
        try {
            // An unknown length (-1) and a length of 0 both take the read-to-end path; a positive
            // length is cast to int.
            if (entity.getContentLength() > 0L)
                data = readFully(entity.getContent(), (int) entity
                        .getContentLength());
            else
                data = readAll(entity.getContent());
        } catch (IOException e) {
            throw throwEx(e);
        }
        return data;
    }

    public static String fetchString(String url) {
        return new String(readEntity(fetch(url).getEntity()));
    }
    private static HttpParams httpParams;

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwEx(Throwable exception) throws T {
        throw (T) exception;
    }

}
