/*
 * Sends five string arguments to the GetPin_WS SOAP operation and returns the reply as text.
 * getPinstatus rebuilds the request on each attempt, and SetEnvelope wraps the current request in
 * a SOAP 1.1 envelope and a transport with a 60-second timeout. They hand this state to each other
 * through instance fields, so one instance should serve one call at a time.
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetPins {

	String SOAP_ACTION;

	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;

	String namespace = "http://www.reload-host.example/";
	String MethodName = "GetPin_WS";

	private String url = "https://203.0.113.10/MobileAppsReload/MobileReload_WS.asmx?op=GetPin_WS";

	SoapObject request = null;
	SoapObject objMessages = null;

	/**
	 * Must run after request is assigned, because the envelope stores the request object it sees
	 * now. Errors are only printed.
	 */
	protected void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(url, 60000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
		}

	}

	/**
	 * Returns the reply text, an empty string if a successful call has no reply, or the initial
	 * "false" after three failed attempts. For example, failures at i = 0, 1 and 2 bring i to 3,
	 * so the block is skipped and "false" is returned.
	 */
	public String getPinstatus(String sProductID, String ssLock, String dblCollectAmt, String iNfpxtransaction, String sPhoneNo) {
		System.setProperty("http.keepAlive", "false");
		String result = "false";

		boolean flag = true;
		int i = 0;

		// Up to three attempts; the third one reuses the transport of the previous attempt
		while(true){
			try {

				if(i<3){
					SOAP_ACTION = "http://www.reload-host.example/GetPin_WS";
					request = new SoapObject(namespace, MethodName);
					PropertyInfo pInfo = new PropertyInfo();

					pInfo.setName("ProductID");
					pInfo.setValue(sProductID);
					PropertyInfo pInfo2 = new PropertyInfo();
					pInfo2.setName("sLock");
					pInfo2.setValue(ssLock);
					PropertyInfo pInfo3 = new PropertyInfo();
					pInfo3.setName("dblCollectAmt");
					pInfo3.setValue(dblCollectAmt);
					// The value remains the caller's string; only its declared serialization type
					// is double, and fpxtransaction's below is int.
					pInfo3.setType(double.class);
					PropertyInfo pInfo4 = new PropertyInfo();
					pInfo4.setName("fpxtransaction");
					pInfo4.setValue(iNfpxtransaction);
					pInfo4.setType(int.class);

					PropertyInfo pInfo5 = new PropertyInfo();
					pInfo5.setName("PhoneNo");
					pInfo5.setValue(sPhoneNo);

					request.addProperty(pInfo);
					request.addProperty(pInfo2);
					request.addProperty(pInfo3);
					request.addProperty(pInfo4);
					request.addProperty(pInfo5);
					// The third attempt reuses the previous envelope and transport. That envelope
					// carries the earlier request object, built from the same arguments.
					if (i != 2)
						SetEnvelope();

					List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
					headerPropertyArrayList.add(new HeaderProperty("Connection", "close" ));
					androidHttpTransport.call(SOAP_ACTION, envelope,headerPropertyArrayList);
					if (envelope.getResponse() != null)
					{
						result = envelope.getResponse().toString();
					}
					// Resets i and flag so later checks see a completed call. Any exception skips
					// this reset and adds one to i.
					i=0;
					flag=true;
				}
				if(i==2)
					flag = false;

				return result;
			} catch (Exception e2) {
				flag = false;
				i++;
			}
		}
	}
}
