// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapPrimitive: a text-only reply element.
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    // The element's text
    @Override
    public String toString() {
        return value;
    }
}
