/*
 * Serves one canned SOAP reply through a local socket posing as the https proxy. The constructor
 * builds a fixed HTTP response and starts a daemon thread that accepts tunnels. Only then does it
 * point https.proxyPort at its port. close restores the earlier port and closes the socket, which
 * ends the thread's loop. Using it in try-with-resources restores the property even when a test
 * fails.
 */
package com.pelneno.mobilereload.myumobile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import backendstub.Backend;

/**
 * A back-end that answers every SOAP call the same way (an HTTP error, or a given result text)
 * and counts the calls: the app's https proxy setting points at it while it is open, and it ends
 * each tunnel itself with the stand-in's certificate.
 */
public class SoapResponder implements AutoCloseable {
    /**
     * Incremented only after a request has been fully read, so a test can tell how many calls got
     * through.
     */
    public final AtomicInteger calls = new AtomicInteger();
    private final ServerSocket server;
    /**
     * Captured before the constructor overwrites the property.
     */
    private final String previousPort = System.getProperty("https.proxyPort");

    /** result null: every call gets HTTP 500. */
    public SoapResponder(String method, String result) throws Exception {
        // Port 0 lets the system choose a free port.
        server = new ServerSocket(0);
        SSLContext tls = Backend.sslContext(new File(System.getProperty("javax.net.ssl.trustStore")));
        // The result text goes into the envelope unescaped; with a null result the body is empty.
        String body = result == null ? "" : "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"x\"><" + method + "Result>" + result + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        // Content-Length counts UTF-8 bytes, so a non-ASCII result still matches its length. Each
        // socket serves one request and then closes.
        byte[] answer = ((result == null ? "HTTP/1.1 500 Error" : "HTTP/1.1 200 OK") + "\r\nContent-Type: text/xml\r\nContent-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                // Each accepted socket is one CONNECT tunnel. Its plain head is read and answered
                // before TLS starts over the same socket.
                try (Socket tunnel = server.accept()) {
                    Backend.readHead(tunnel.getInputStream());
                    tunnel.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    // Layers server-mode TLS over the tunnel with the context built from the trust
                    // store file.
                    SSLSocket socket = (SSLSocket) tls.getSocketFactory().createSocket(tunnel, null, tunnel.getPort(), false);
                    socket.setUseClientMode(false);
                    InputStream in = socket.getInputStream();
                    String head = Backend.readHead(in).toLowerCase();
                    int at = head.indexOf("content-length:");
                    // Consumes the body by its Content-Length, or nothing when the header is
                    // absent; 15 is the length of "content-length:".
                    in.readNBytes(at < 0 ? 0 : Integer.parseInt(head.substring(at + 15, head.indexOf('\r', at)).trim()));
                    calls.incrementAndGet();
                    OutputStream out = socket.getOutputStream();
                    out.write(answer);
                    out.flush();
                } catch (IOException closed) {
                    // the server was closed
                }
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests end.
        thread.setDaemon(true);
        thread.start();
        // Set last, so calls made after construction reach a thread that is already listening.
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @Override
    public void close() throws IOException {
        System.setProperty("https.proxyPort", previousPort);
        server.close();
    }
}
