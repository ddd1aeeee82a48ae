// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization), which is not served
// here: written from the app's calls (new SoapSerializationEnvelope(SoapEnvelope.VER11), dotNet,
// setOutputSoapObject, getResponse). Writes the SOAP 1.1 request for the output object and reads
// the reply body: getResponse() gives the first child of the response element (a SoapPrimitive for
// a text value, a SoapObject for a structured one) and throws on a SOAP fault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** true: the operation's children are qualified with its namespace, as .NET services expect. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private Object bodyIn;
    private String fault;

    /** version: only SOAP 1.1 (SoapEnvelope.VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.bodyOut = soapObject;
    }

    /**
     * When the response element has several children, only the first is returned here; ksoap2
     * returns all of them in a Vector. ksoap2 also throws a SoapFault, an IOException subclass,
     * where this throws a plain IOException.
     */
    public Object getResponse() throws IOException {
        if (fault != null) {
            throw new IOException("SOAP fault: " + fault);
        }
        if (bodyIn instanceof SoapObject) {
            SoapObject response = (SoapObject) bodyIn;
            return response.getPropertyCount() > 0 ? response.getProperty(0) : null;
        }
        return bodyIn;
    }

    @Override
    public byte[] toRequestXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
        if (bodyOut != null) {
            writeObject(xml, bodyOut, true);
        }
        xml.append("</v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeObject(StringBuilder xml, SoapObject object, boolean top) {
        String namespace = object.getNamespace();
        String tag = object.getName();
        if (dotNet) {
            xml.append('<').append(tag);
            if (top && namespace != null) {
                xml.append(" xmlns=\"").append(escape(namespace)).append('"');
            }
        } else {
            tag = top && namespace != null ? "n0:" + tag : tag;
            xml.append('<').append(tag);
            if (top && namespace != null) {
                xml.append(" xmlns:n0=\"").append(escape(namespace)).append('"');
            }
        }
        xml.append('>');
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, false);
            } else if (value == null) {
                xml.append('<').append(name).append(" i:nil=\"true\" />");
            } else {
                xml.append('<').append(name);
                if (!dotNet) {
                    // Every non-null value is typed d:string here, whatever its Java type; ksoap2
                    // writes the matching XML Schema type, such as d:int for an Integer.
                    xml.append(" i:type=\"d:string\"");
                }
                xml.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void readBody(Element body) {
        bodyIn = null;
        fault = null;
        Element first = firstChildElement(body);
        if (first == null) {
            return;
        }
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            Element faultString = null;
            for (Node n = first.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "faultstring".equals(((Element) n).getLocalName())) {
                    faultString = (Element) n;
                }
            }
            fault = faultString != null ? faultString.getTextContent().trim() : first.getTextContent().trim();
            return;
        }
        bodyIn = read(first);
    }

    private static Object read(Element element) {
        if ("true".equals(element.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        if (firstChildElement(element) == null) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(((Element) n).getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
