// Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): the envelope that the app fills.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The reply's result as a SoapPrimitive, or null when the reply has none. */
    public Object getResponse() {
        // Returns bodyIn as is; ksoap2 throws a carried fault.
        return bodyIn;
    }
}
