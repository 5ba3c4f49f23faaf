/*
 * Sends a reload request for a mobile number to a SOAP operation over HTTPS and returns the
 * server's reply as text, or "false" when it fails. getereload builds the request from its five
 * string arguments, then SetEnvelope wraps it in a SOAP 1.1 envelope and creates the transport.
 * Both methods write shared instance fields, so the request has to be built first. A retry happens
 * only when the connection itself could not be made.
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.net.ConnectException;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MaxisEreload {
    String namespace = "http://www.soap-namespace.example/";
    String SOAP_ACTION;
    String MethodName = "MaxisEReload";
    private String url = "https://203.0.113.10/MobileAppsReload/MobileReload_WS.asmx?op=MaxisEReload";
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;



    //SetEnvelope() Method initial the Default values of Envelope and Transport
    protected void SetEnvelope() {

        try {
            this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 format the envelope for a .NET ASMX service, which is what the
            // endpoint path points to.
            this.envelope.dotNet = true;
            // Takes the current this.request, so the request must be rebuilt before this runs.
            this.envelope.setOutputSoapObject(this.request);

            // Timeout of 60000 ms.
            this.androidHttpTransport = new HttpTransportSE(url, 60000);
            this.androidHttpTransport.debug = true;

        }catch(Exception e) {
            // Only printed; a null transport left behind makes the call in getereload throw.
            System.out.println("Soap Exception---->>>"+ e.toString());
        }
    }

    /**
     * Returns the response's toString(), an empty string when the response is null, or "false"
     * when no attempt succeeded. All five arguments are sent as untyped strings, in the order they
     * are added below.
     */
    public  String getereload(String ProductID,String reloadAmt,String MobileNumber,String PaidAmt,String fpxtransaction)
    {
        System.setProperty("http.keepAlive", "false");
        String data = "";
        boolean success = true;
        //try up to 3 times, but only while the request cannot have reached the server
        for(int i=0;i<3;i++){
            try {

                SOAP_ACTION = this.namespace + "MaxisEReload";
                this.request = new SoapObject(this.namespace, this.MethodName);

                PropertyInfo sProductIDProp = new PropertyInfo();
                sProductIDProp.setName("ProductID");
                sProductIDProp.setValue(ProductID);

                PropertyInfo sreloadAmtProp = new PropertyInfo();
                sreloadAmtProp.setName("reloadAmt");
                sreloadAmtProp.setValue(reloadAmt);

                PropertyInfo dMobileNumberProp = new PropertyInfo();
                dMobileNumberProp.setName("MobileNumber");
                dMobileNumberProp.setValue(MobileNumber);

                PropertyInfo PaidAmtProp = new PropertyInfo();
                PaidAmtProp.setName("PaidAmt");
                PaidAmtProp.setValue(PaidAmt);

                PropertyInfo fpxtransactionProp = new PropertyInfo();
                fpxtransactionProp.setName("fpxtransaction");
                fpxtransactionProp.setValue(fpxtransaction);

                //Binding values so That can be called On Server side
                this.request.addProperty(sProductIDProp);
                this.request.addProperty(sreloadAmtProp);

                this.request.addProperty(dMobileNumberProp);
                this.request.addProperty(PaidAmtProp);
                this.request.addProperty(fpxtransactionProp);

                // On the third attempt the objects from the second attempt are reused. That
                // envelope still holds the second attempt's request, which has the same
                // properties.
                if(i!=2)
                    SetEnvelope();

                ArrayList<HeaderProperty> headerPropertyArrayList=new ArrayList<HeaderProperty>();
                headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));// Setting Header Property..

                //Consuming Web Service...
                this.androidHttpTransport.call(SOAP_ACTION, this.envelope,headerPropertyArrayList);

                // If getResponse throws, for example on a SOAP fault, the catch below treats it as
                // a failed attempt that is not retried.
                if(envelope.getResponse() != null)
                    data =  envelope.getResponse().toString();

                // Setting i to 0 before success = true keeps the i == 2 check below from clearing
                // success, so the loop also breaks when the third attempt succeeds.
                i = 0;
                success = true;
            }catch(Exception e) {
                // Example: a ConnectException on attempts one and two leads to another try. Any
                // other exception, such as a read timeout after the request went out, ends the
                // loop at once with success false.
                success = false;
                // once connected the reload may have been done, so it is not sent again
                if(!(e instanceof ConnectException)) break;
            }
            //if success then get out
            if(i==2) success = false;
            if(success)	break;
        }
        //all attempts failed
        if(!success)
            data = ""+success;
        // On failure data has been overwritten with "" + false, which is the literal string
        // "false". Callers see that string rather than any earlier value.
        return data;
    }
}
