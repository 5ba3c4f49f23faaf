// Stand-in replacement for kSOAP2's PropertyInfo, written for this app
// (only the members the app calls): one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Accepted for compatibility; no type information is sent (the value is written as text). */
    public void setType(Object type) {
    }
}
