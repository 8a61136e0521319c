/*
 * Blocking HTTP GET. execute opens the connection, reads the whole body into memory and decodes it
 * as UTF-8, and getResponse then returns that text. execute must run first, and off the main
 * thread because it does network I/O; before that, getResponse gives null.
 */
package com.king.world.game.xray.camera.exit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches one address over HTTP and keeps the body of the answer. */
public class RestClient {

    public static final int GET = 0;

    private final String url;
    private String response;

    public RestClient(String url) {
        this.url = url;
    }

    /** Only GET (0) is asked for. */
    public void execute(int requestMethod) throws IOException {
        if (requestMethod != GET) {
            throw new IllegalArgumentException("Unsupported request method " + requestMethod);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for reading, so a dead server ends in an IOException
        // instead of hanging.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getInputStream throws IOException on an HTTP error status. The response then keeps its
        // earlier value, and finally still disconnects.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The whole body is decoded at once, so a multibyte character split across two reads
            // is still decoded correctly.
            response = body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public String getResponse() {
        return response;
    }
}
