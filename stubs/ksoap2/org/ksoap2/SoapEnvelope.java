// Stand-in for the ksoap2 library, which no registry serves: a small SOAP 1.1 client with only the
// members that the app calls, written from its callers. HttpTransportSE does the sending.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    /** The request's operation (a SoapObject) and the reply's result, as HttpTransportSE uses them. */
    public Object bodyOut;
    public Object bodyIn;
    /** Writes the operation's parameters in its namespace, as .NET services read them. */
    public boolean dotNet;

    /**
     * Ignores version; requests always use the SOAP 1.1 envelope.
     */
    public SoapEnvelope(int version) {
    }
}
