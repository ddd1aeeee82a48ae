// Stand-in for ksoap2's HttpTransportSE (org.ksoap2.transport), which is not served here: written
// from the app's calls (new HttpTransportSE(url), call(soapAction, envelope)). Posts the envelope's
// SOAP 1.1 request to the URL with the SOAPAction header, parses the reply document and hands its
// Body to the envelope. A reply without a SOAP body fails with an IOException.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.helpers.DefaultHandler;

public class HttpTransportSE {

    private static final int TIMEOUT_MILLIS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toRequestXml();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A given action is always wrapped in quotes here; ksoap2 sends the action as passed
            // and uses a quoted empty string only when it is null.
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            Element body;
            try (InputStream reply = in) {
                body = findBody(reply);
            } catch (Exception e) {
                body = null;
            }
            if (body == null) {
                // ksoap2 reports a failed HTTP status as HttpResponseException, an IOException
                // subclass that holds the status code; this throws a plain IOException.
                throw new IOException(status != HttpURLConnection.HTTP_OK
                        ? "HTTP request failed, HTTP status: " + status
                        : "The reply is not a SOAP envelope");
            }
            envelope.readBody(body);
        } finally {
            connection.disconnect();
        }
    }

    private static Element findBody(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // parse errors throw, nothing is printed
        Document document = builder.parse(in);
        NodeList bodies = document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
        return bodies.getLength() > 0 ? (Element) bodies.item(0) : null;
    }
}
