// Stand-in for dp.commons.utils.WebServiceCall, which no registry serves: a blocking SOAP 1.1
// call to a web service.
package dp.commons.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebServiceCall {

    /**
     * Namespace of the service's operations; the SOAPAction of an operation is this namespace
     * followed by its name.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Calls the operation action at endPoint with params as its arguments and returns the text of
     * the response's &lt;action&gt;Result element, or the text of the response body when there is
     * no such element; "" when the result is empty. Returns null when the service cannot be
     * reached or its answer cannot be read.
     *
     * @throws Exception with the fault string when the service answers with a SOAP fault
     */
    public static String call(String endPoint, String action, HashMap<String, String> params) throws Exception {
        byte[] request = envelope(action, params).getBytes("UTF-8");
        String response;
        int code;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endPoint).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + action + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response = in != null ? read(in) : "";
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        String fault = text(response, "faultstring");
        if (fault != null) {
            throw new Exception(fault);
        }
        if (code >= 400) {
            return null;
        }
        String result = text(response, action + "Result");
        if (result == null) {
            result = text(response, "Body");
            if (result != null) {
                result = result.trim();
            }
        }
        return result;
    }

    private static String envelope(String action, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soap:Body>")
                .append("<").append(action).append(" xmlns=\"").append(NAMESPACE).append("\">");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append("<").append(entry.getKey()).append(">")
                        .append(escape(entry.getValue()))
                        .append("</").append(entry.getKey()).append(">");
            }
        }
        builder.append("</").append(action).append(">")
                .append("</soap:Body>")
                .append("</soap:Envelope>");
        return builder.toString();
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '\'':
                    builder.append("&apos;");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * The text inside the first element named localName (any prefix), nested elements included;
     * null when xml has no such element or does not parse.
     */
    private static String text(String xml, String localName) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(xml));
            int depth = 0;
            StringBuilder builder = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (builder != null) {
                        depth++;
                    } else if (localName.equals(parser.getName())) {
                        builder = new StringBuilder();
                        depth = 1;
                    }
                } else if (event == XmlPullParser.TEXT && builder != null) {
                    builder.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG && builder != null) {
                    if (--depth == 0) {
                        return builder.toString();
                    }
                }
            }
        } catch (Exception e) {
            // An answer that is not XML has no such element.
        }
        return null;
    }
}
