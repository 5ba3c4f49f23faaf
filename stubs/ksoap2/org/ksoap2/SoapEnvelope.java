// Stand-in replacement for kSOAP2's SoapEnvelope, written for this app
// (only the members the app calls): the SOAP version constant.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in speaks. */
    public static final int VER11 = 110;
}
