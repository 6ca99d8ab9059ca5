/*
 * Reads the whole body into memory in 4096-byte chunks, then passes it as UTF-8 text to success.
 * An IOException while reading goes to fail instead, and the stream is closed either way.
 */
package com.velvorix.molib.httplib.adapter;

import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Hands the answer's body to the callback as UTF-8 text.
 */
public class ResponseStringAdapter implements IAdapter<String> {
    @Override
    public void dealStream(HttpURLConnection httpURLConnection, ResponseCallback<String> responseCallback) {
        try (InputStream in = httpURLConnection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream. A 10,000-byte body takes at least three reads, for
            // example 4096, 4096 and 1808 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are in keeps multi-byte characters from being split
            // across chunks.
            responseCallback.success(out.toString("UTF-8"));
        } catch (IOException e) {
            responseCallback.fail(e.toString());
        }
    }
}
