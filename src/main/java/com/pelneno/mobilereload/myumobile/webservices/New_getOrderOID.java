/*
 * Asks a payment backend's SOAP operation for an order ID. It sends the telco, product, amount,
 * lock value, phone number, OS type, reference code and email. getOrderID builds the request,
 * SetEnvelope wraps it in a SOAP 1.1 envelope and creates the transport, and a single call is made
 * with no retry. Any exception, whether while building the request or during the call, turns into
 * the string "false". The request, envelope and transport live in instance fields that each call
 * overwrites.
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class New_getOrderOID {
    /**
     * The same namespace is used for the request element and, with the method name appended, for
     * the SOAPAction.
     */
    String namespace = "http://soap-namespace.example/";
    String SOAP_ACTION;
    String MethodName = "GetOrderID_MobileReload";
    /**
     * This endpoint points to a different service path from the other operations in this package.
     */
    private String url = "https://203.0.113.10/PaymentBackend_ver2/Service1.asmx?op=GetOrderID_MobileReload";
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;



    //SetEnvelope() Method initial the Default values of Envelope and Transport
    protected void SetEnvelope() {

        // If this throws, the fields keep their earlier values. On a fresh instance the transport
        // stays null, so the call below throws and the result is "false".
        try {
            this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            this.envelope.dotNet = true;
            // Binds the request built just before this call, so calling SetEnvelope before
            // this.request is assigned would send a stale or null body.
            this.envelope.setOutputSoapObject(this.request);

            this.androidHttpTransport = new HttpTransportSE(url, 60000);
            this.androidHttpTransport.debug = true;

        }catch(Exception e) {
            System.out.println("Soap Exception---->>>"+ e.toString());
        }
    }

    /**
     * Returns the response's toString(), an empty string when the response is null, or "false" on
     * any exception. Only one attempt is made, and the keep-alive system property is not set here.
     */
    public String getOrderID(String TelcoID,
                                    String ProdID,
                                    String reloadAmt,
                                    String sLock,
                                    String PhoneNo,
                                    String OStype,
                                    String email,
                                    String refCode)
    {
    String data = "";
        try {

            SOAP_ACTION = this.namespace + "GetOrderID_MobileReload";
            this.request = new SoapObject(this.namespace, this.MethodName);

            PropertyInfo propTelcoID = new PropertyInfo();
            propTelcoID.setName("TelcoID");
            propTelcoID.setValue(TelcoID);

            PropertyInfo propProdID = new PropertyInfo();
            propProdID.setName("ProdID");
            propProdID.setValue(ProdID);

            PropertyInfo propreloadAmt = new PropertyInfo();
            propreloadAmt.setName("reloadAmt");
            propreloadAmt.setValue(reloadAmt);

            PropertyInfo propsLock = new PropertyInfo();
            propsLock.setName("sLock");
            propsLock.setValue(sLock);

            PropertyInfo propPhoneNo = new PropertyInfo();
            propPhoneNo.setName("PhoneNo");
            propPhoneNo.setValue(PhoneNo);

            PropertyInfo propOStype = new PropertyInfo();
            propOStype.setName("OStype");
            propOStype.setValue(OStype);

            PropertyInfo refCodeProp = new PropertyInfo();
            refCodeProp.setName("refCode");
            refCodeProp.setValue(refCode);

            PropertyInfo emailProp = new PropertyInfo();
            // The parameter goes out as "Email" with a capital E, not under the Java argument's
            // lower-case name.
            emailProp.setName("Email");
            emailProp.setValue(email);

            //Binding values so That can be called On Server side
            this.request.addProperty(propTelcoID);
            this.request.addProperty(propProdID);
            this.request.addProperty(propreloadAmt);
            this.request.addProperty(propsLock);
            this.request.addProperty(propPhoneNo);
            this.request.addProperty(propOStype);
            // refCode is added before Email, so the elements appear in that order in the request
            // body.
            this.request.addProperty(refCodeProp);
            this.request.addProperty(emailProp);

            // Runs after this.request is assigned, so the envelope refers to the request just
            // built.
            SetEnvelope();

            ArrayList<HeaderProperty> headerPropertyArrayList=new ArrayList<HeaderProperty>();
            // The "Connection: close" header asks the server to close the connection after this
            // single exchange.
            headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));// Setting Header Property..

            // This inner catch covers only the network call and reading the response. Both catches
            // set the same "false", so the return value does not show which stage failed.
            try {
                //Consuming Web Service...
                this.androidHttpTransport.call(SOAP_ACTION, this.envelope, headerPropertyArrayList);

                // Reset so that a null response yields an empty string.
                data = "";
                if (envelope.getResponse() != null) {
                    data = envelope.getResponse().toString();
                }
            }catch (Exception ex){
                data = "false";
            }
        }catch (Exception e) {
            data = "false";
        }
        return data;
    }
}
