// Stand-in for ksoap2's SoapPrimitive (org.ksoap2.serialization), which is not served here: written
// from the app's calls ((SoapPrimitive) envelope.getResponse(), toString()). A reply element that
// holds only text; toString() gives that text.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
