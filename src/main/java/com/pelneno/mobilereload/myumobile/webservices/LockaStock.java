/*
 * Calls a SOAP web service over HTTPS to lock stock for a product and returns the reply as text.
 * getlock builds a fresh request from its four arguments, then SetEnvelope wraps that request in a
 * SOAP 1.1 envelope and creates the transport, so the request must exist before SetEnvelope runs.
 * The request, envelope and transport are instance fields that both methods share and that are
 * rewritten on each attempt.
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LockaStock {
    String namespace = "http://www.soap-namespace.example/";
    String SOAP_ACTION;
    String MethodName = "LockAStock";
    /**
     * Endpoint used for every call; its op query parameter names the same operation as MethodName.
     */
    private String url = "https://203.0.113.10/MobileAppsReload/MobileReload_WS.asmx?op=LockAStock";
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;



    //SetEnvelope() Method initial the Default values of Envelope and Transport
    protected void SetEnvelope() {

        // Exceptions here are only printed, leaving envelope and transport as they were; on a
        // first call they stay null, so the call in getlock then throws and counts as a failed
        // attempt.
        try {
            this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            this.envelope.dotNet = true;
            // Binds whatever this.request holds at this moment, so getlock must assign the new
            // request before calling this method.
            this.envelope.setOutputSoapObject(this.request);

            // The second argument is the timeout in milliseconds, here 60 seconds.
            this.androidHttpTransport = new HttpTransportSE(url, 60000);
            this.androidHttpTransport.debug = true;

        }catch(Exception e) {
            System.out.println("Soap Exception---->>>"+ e.toString());
        }
    }

    /**
     * Returns the response's text, or an empty string when the server sends no response or all
     * three attempts throw, because data is only assigned after a successful call. All four values
     * are passed in as strings.
     */
    public  String getlock(String sTelcoID,String sProdID,String dblPrice,String iNoOfStockToLock)
    {
        // This is a JVM-wide system property, so keep-alive is turned off for every HTTP
        // connection the process opens afterwards, not just this one.
        System.setProperty("http.keepAlive", "false");
        String data = "";
        boolean success = true;
        //try up to 3 times
        for(int i=0;i<3;i++){
            try {

                SOAP_ACTION = this.namespace + "LockAStock";
                this.request = new SoapObject(this.namespace, this.MethodName);

                PropertyInfo sTelcoIDProp = new PropertyInfo();
                sTelcoIDProp.setName("sTelcoID");
                sTelcoIDProp.setValue(sTelcoID);

                PropertyInfo sProdIDProp = new PropertyInfo();
                sProdIDProp.setName("sProdID");
                sProdIDProp.setValue(sProdID);

                PropertyInfo dblPriceProp = new PropertyInfo();
                dblPriceProp.setName("dblPrice");
                dblPriceProp.setValue(dblPrice);
                // The type is declared as double while the value stays the caller's String.
                dblPriceProp.setType(double.class);

                PropertyInfo iNoOfStockToLockProp = new PropertyInfo();
                iNoOfStockToLockProp.setName("iNoOfStockToLock");
                iNoOfStockToLockProp.setValue(iNoOfStockToLock);
                iNoOfStockToLockProp.setType(int.class);

                //Binding values so That can be called On Server side
                this.request.addProperty(sTelcoIDProp);
                this.request.addProperty(sProdIDProp);
                this.request.addProperty(dblPriceProp);
                this.request.addProperty(iNoOfStockToLockProp);

                // On the third attempt (i == 2) SetEnvelope is skipped, so the second attempt's
                // envelope and transport are reused, and that envelope still carries the request
                // built during the second attempt.
                if(i!=2)
                    SetEnvelope();

                ArrayList<HeaderProperty> headerPropertyArrayList=new ArrayList<HeaderProperty>();
                headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));// Setting Header Property..

                //Consuming Web Service...
                this.androidHttpTransport.call(SOAP_ACTION, this.envelope,headerPropertyArrayList);

                if(envelope.getResponse() != null)
                    data =  envelope.getResponse().toString();

                // Resetting i to 0 does not restart the loop: success is set next and the break
                // below follows. Example: a success on the third attempt turns i from 2 into 0, so
                // the i == 2 check cannot clear success.
                i = 0;
                success = true;
            }catch(Exception e) {
                success = false;
            }
            //if success then get out
            if(i==2) success = false;
            if(success)	break;
        }
        return data;
    }


}
