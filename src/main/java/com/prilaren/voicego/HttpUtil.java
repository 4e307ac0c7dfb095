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

/**
 * Blocking HTTP GET helpers that rethrow checked exceptions unchecked.
 */
public final class HttpUtil {
	
	
    public HttpUtil() {
    }

    public static HttpResponse fetch(String s) {
        HttpGet httpget = new HttpGet(s);
        // A new client per call; httpParams is never assigned here, so it stays null.
        HttpClient httpclient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse httpresponse = httpclient.execute(httpget);
            int i = httpresponse.getStatusLine().getStatusCode();
            // Any status other than 200 becomes an HttpException carrying the status and URL.
            if (i == 200)
                return httpresponse;
            // The response is not read, so the client is shut down to close its connection.
            httpclient.getConnectionManager().shutdown();
            throw throwEx(new HttpException((new StringBuilder()).append(
                        (new StringBuilder()).append("status:(").append(i).toString())
                        .append(")").append(s).toString()));
        } catch (ClientProtocolException clientprotocolexception) {
            throw throwEx(new HttpException((new StringBuilder()).append("")
                    .append(clientprotocolexception.toString()).toString()));
        } catch (IOException ioexception) {
            // Rethrown unchanged, so callers can see an IOException even though none is declared.
            throw throwEx(ioexception);
        }
        
    }

    /**
     * Reads until end of stream in 1 KB chunks and always closes the stream.
     */
    private static byte[] readAll(InputStream inputstream) {
        byte[] abyte0;
        try {
            try {
                ByteArrayOutputStream bytearrayoutputstream;
                bytearrayoutputstream = new ByteArrayOutputStream();

                byte abyte1[];
                int i;
                abyte1 = new byte[1024];
                do {
                    i = inputstream.read(abyte1);
                    if (i < 0)
                        break;
                    bytearrayoutputstream.write(abyte1, 0, i);
                } while (true);
                abyte0 = bytearrayoutputstream.toByteArray();

                return abyte0;
            } finally {
                inputstream.close();
            }
        } catch (IOException ioexception) {
            throw throwEx(ioexception);
        }
    }

    /**
     * Reads exactly i bytes, failing if the stream ends early; the stream is always closed.
     */
    private static byte[] readFully(InputStream inputstream, int i) {
        byte[] abyte0;
        try {
            try {
                abyte0 = new byte[i];
                int j;
                int k;
                k = i;
                do {
                    if (k <= 0)
                        break;
                    j = inputstream.read(abyte0, i - k, k);
                    if (j < 0)
                        throw new IOException("httpResponse: end of stream");
                    k -= j;
                } while (true);
            } finally {
                inputstream.close();
            }
        } catch (IOException ioexception) {
            throw throwEx(ioexception);
        }
        return abyte0;
    }

    public static byte[] readEntity(HttpEntity httpentity) {
        byte[] abyte0;
        try {
            // A known positive length gets one exact-size buffer; zero or unknown (-1) length
            // reads to end of stream.
            if (httpentity.getContentLength() > 0L)
                abyte0 = readFully(httpentity.getContent(), (int) httpentity
                        .getContentLength());
            else
                abyte0 = readAll(httpentity.getContent());
        } catch (IOException ioexception) {
            throw throwEx(ioexception);
        }
        return abyte0;
    }

    public static String fetchString(String s) {
        // Decodes with the platform default charset.
        return new String(readEntity(fetch(s).getEntity()));
    }
    private static HttpParams httpParams;

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwEx(Throwable exception) throws T {
        throw (T) exception;
    }

}
