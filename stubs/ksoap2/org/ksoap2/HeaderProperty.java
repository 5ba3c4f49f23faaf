// Stand-in replacement for kSOAP2's HeaderProperty, written for this app
// (only the members the app calls): one extra HTTP request header.
package org.ksoap2;

public class HeaderProperty {
    private final String name;
    private final String value;

    public HeaderProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
