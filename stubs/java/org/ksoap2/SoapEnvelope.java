// Stand-in for ksoap2's SoapEnvelope (org.ksoap2), which is not served here: written from the app's
// use of SoapEnvelope.VER11. The SOAP 1.1 envelope: the transport asks it for the request XML and
// hands it the reply body.
package org.ksoap2;

import org.w3c.dom.Element;

public abstract class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The whole request document, UTF-8 encoded. */
    public abstract byte[] toRequestXml();

    /** Takes the reply's soap:Body element. */
    public abstract void readBody(Element body);
}
