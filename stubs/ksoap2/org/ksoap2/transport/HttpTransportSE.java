// Stand-in replacement for kSOAP2's HttpTransportSE, written for this app
// (only the members the app calls): posts a SOAP 1.1 request over HTTP.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    /** Set by callers; not used by this stand-in. */
    public boolean debug;

    private final String url;
    private final int timeout;

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and stores the answer in it.
     * Throws IOException on a network error, a timeout, a non-2xx status or a SOAP Fault.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers)
            throws IOException {
        byte[] body = envelope.createRequest();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                envelope.parseResponse(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
