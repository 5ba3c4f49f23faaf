/*
 * Submits a voucher code, together with an order number and a discount type, to a SOAP operation
 * and returns the service's reply as text. getVoucher builds the request, and SetEnvelope wraps it
 * in a SOAP 1.1 envelope and creates a transport with a 30-second timeout. One call is made, with
 * no retries. Any exception becomes the string "false".
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class VoucherCodeWS {
    /**
     * This namespace is the prefix for both the request element and the SOAPAction.
     */
    String nameSpace = "http://soap-namespace.example/";
    String SOAP_ACTION;
    String methodName = "voucher_mobile";
    private String url = "https://203.0.113.10/VoucherWS/voucher.asmx?op=voucher_mobile";
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    SoapObject request = null;
    SoapObject objMessages = null;

    //SetEnvelope() Method initial the Default values of Envelope and Transport
    protected void SetEnvelope() {

        try {
            this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            this.envelope.dotNet = true;
            // Binds the request object assigned just before SetEnvelope is called.
            this.envelope.setOutputSoapObject(this.request);

            // The 30000 ms timeout is half the timeout used by the other services in this package.
            this.androidHttpTransport = new HttpTransportSE(url, 30000);
            this.androidHttpTransport.debug = true;

        }catch(Exception e) {
            System.out.println("Soap Exception---->>>"+ e.toString());
        }
    }

    /**
     * Returns the response's toString(), an empty string if the response is null, or "false" on
     * any exception. data has no initial value, and every path through the two try blocks assigns
     * it before the return.
     */
    public String getVoucher(String voucherCode, String orderId, String discountType){
        String data;
        try {
            SOAP_ACTION = this.nameSpace + "voucher_mobile";
            this.request = new SoapObject(this.nameSpace, this.methodName);

            PropertyInfo voucherCodeProp = new PropertyInfo();
            voucherCodeProp.setName("voucherCode");
            voucherCodeProp.setValue(voucherCode);

            PropertyInfo orderIdProp = new PropertyInfo();
            // orderId is sent under the name "orderNo", the name the service receives.
            orderIdProp.setName("orderNo");
            orderIdProp.setValue(orderId);

            PropertyInfo discountTypeProp = new PropertyInfo();
            discountTypeProp.setName("discountType");
            discountTypeProp.setValue(discountType);

            //Binding values so That can be called On Server side
            this.request.addProperty(voucherCodeProp);
            this.request.addProperty(orderIdProp);
            this.request.addProperty(discountTypeProp);

            // Must run after this.request is assigned, because the envelope binds the request
            // object that exists at that moment.
            SetEnvelope();

            ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
            headerPropertyArrayList.add(new HeaderProperty("Connection", "close"));// Setting Header Property..

            // The inner catch covers the call and reading the response, and the outer catch covers
            // building the request. Both give "false".
            try {
                this.androidHttpTransport.call(SOAP_ACTION, this.envelope, headerPropertyArrayList);
                data = "";
                if (envelope.getResponse() != null)
                    data = envelope.getResponse().toString();
            }catch (Exception e){
                data = "false";
            }
        }catch (Exception e) {
            data = "false";
        }
        return data;
    }

}
