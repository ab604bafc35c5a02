/*
 * Sends SOAP request text by HTTP POST and turns reply text into a DOM tree for the activities to
 * search. sendRequest turns every failure, whether a connection error, a timeout or a non-200
 * status, into an empty string, which callers check before anything else. parseDocument likewise
 * turns text it cannot parse into an empty document, so element lookups simply find nothing.
 * readAll is shared with the image upload screen for reading picked files.
 */
package app.business.common.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Posts SOAP 1.1 envelopes built by RequestBuilder to the web service and parses its replies.
 */
public class SoapClient {

    /**
     * The web service address. The system property service.url points runs and tests at the
     * stand-in server on this machine.
     */
    public static String serviceUrl = System.getProperty("service.url", "http://localhost:8095/BusinessWay.asmx");

    /**
     * Sends the body as the named method and returns the reply text, or "" when the call fails.
     */
    public String sendRequest(String methodName, String soapBody) {
        HttpURLConnection connection = null;
        try {
            // serviceUrl is read on each call, so changing the static field affects every later
            // request from every instance.
            connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting may take up to 15 seconds and each read up to 30. When either runs out,
            // an IOException is raised and the call returns the empty reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", RequestBuilder.NAMESPACE + methodName);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(soapBody.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is reported the same way as no connection, and the body of
            // that reply is never read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns, so the connection is released
                // whether the reply was read or abandoned.
                connection.disconnect();
            }
        }
    }

    /**
     * Reads a stream to its end.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream, and only the bytes actually read into
        // each 8192-byte chunk are copied.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Parses reply text into a DOM document; text that is not XML gives an empty document.
     */
    public Document parseDocument(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            try {
                return builder.parse(new InputSource(new StringReader(xml)));
            } catch (SAXException | IOException e) {
                e.printStackTrace();
                // An empty document has no elements, so getElementsByTagName on it returns an
                // empty list and callers fall back to their defaults.
                return builder.newDocument();
            }
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
