package com.pelneno.mobilereload.myumobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A back-end that answers every SOAP call the same way (an HTTP error, or a given result text)
 * and counts the calls: the app's http proxy setting points at it while it is open.
 */
public class SoapResponder implements AutoCloseable {
    public final AtomicInteger calls = new AtomicInteger();
    private final ServerSocket server;
    private final String previousPort = System.getProperty("http.proxyPort");

    /** result null: every call gets HTTP 500. */
    public SoapResponder(String method, String result) throws IOException {
        server = new ServerSocket(0);
        String body = result == null ? "" : "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"x\"><" + method + "Result>" + result + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        byte[] answer = ((result == null ? "HTTP/1.1 500 Error" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/xml\r\nContent-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    int length = 0;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    in.skip(length);
                    calls.incrementAndGet();
                    OutputStream out = socket.getOutputStream();
                    out.write(answer);
                    out.flush();
                } catch (IOException closed) {
                    // the server was closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @Override
    public void close() throws IOException {
        System.setProperty("http.proxyPort", previousPort);
        server.close();
    }
}
