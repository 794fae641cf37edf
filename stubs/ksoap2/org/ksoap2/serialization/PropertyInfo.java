// Stand-in for the ksoap2 library (see org.ksoap2.SoapEnvelope): one named parameter of an operation.
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Every value is written as text, whatever its type. */
    public void setType(Object type) {
    }
}
