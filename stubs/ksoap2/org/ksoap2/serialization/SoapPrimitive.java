// Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): a result that is plain text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
