/*
 * Sends three string arguments to the SendEmailToUser SOAP operation and returns the reply as
 * text. getRequest rebuilds the request on each attempt, and SetEnvelope wraps it in a SOAP 1.1
 * envelope and a transport with a 60-second timeout. The two methods share that state through
 * instance fields. Only connection failures are retried.
 */
package com.pelneno.mobilereload.myumobile.webservices;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EmailWS {
	String SOAP_ACTION;

	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;

	String namespace = "http://www.reload-host.example/";
	String MethodName = "SendEmailToUser";

	private String url = "https://203.0.113.10/MobileAppsReload/MobileReload_WS.asmx?op=SendEmailToUser";

		SoapObject request = null;
	SoapObject objMessages = null;

	/**
	 * Reads request when called, so getRequest assigns request first. A failure here is only
	 * printed, and the call that follows then works with whatever envelope and transport the
	 * fields hold.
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
	 * Returns the reply text, an empty string for a successful call with no reply, or "false" when
	 * attempts end. For example, two ConnectExceptions raise i to 2, and the third attempt reuses
	 * the second transport. If that attempt succeeds, i and flag are reset and the reply is
	 * returned.
	 */
	public String getRequest(String SOrderID, String FfpxProp, String EmailProp) {
		// Sets a JVM-wide property. Together with the Connection: close header, it keeps each
		// attempt off a reused connection.
		System.setProperty("http.keepAlive", "false");
		String result = "";

		boolean flag = true;
		int i = 0;

		// Up to three attempts, only while the request cannot have reached the server (a connection
		// failure); the third one reuses the transport of the previous attempt
		while(true){
			try {

				if(i<3){
					SOAP_ACTION = "http://www.reload-host.example/SendEmailToUser";
					request = new SoapObject(namespace, MethodName);
					PropertyInfo pInfo = new PropertyInfo();

					pInfo.setName("OrderID");
					pInfo.setValue(SOrderID);
					PropertyInfo pInfo2 = new PropertyInfo();
					pInfo2.setName("fpxtransaction");
					pInfo2.setValue(FfpxProp);
					PropertyInfo pInfoEmail = new PropertyInfo();
					pInfoEmail.setName("emailUser");
					pInfoEmail.setValue(EmailProp);

					request.addProperty(pInfo);
					request.addProperty(pInfo2);
					request.addProperty(pInfoEmail);
					if(i!=2)
						SetEnvelope();

					List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
					headerPropertyArrayList.add(new HeaderProperty("Connection", "close" ));
					androidHttpTransport.call(SOAP_ACTION, envelope,headerPropertyArrayList);
					if (envelope.getResponse() != null)
					{
						result = envelope.getResponse().toString();
					}
					i=0;
					flag=true;
				}
				if(i==2)
					flag = false;
				if(!flag)
					result = flag+"";

				return result;
			} catch (Exception e2) {
				System.out.println("Soap Exception---->>>" + e2.toString());
				flag = false;
				// Counts the attempt. A ConnectException on the third attempt also brings i to 3,
				// so the next pass skips the call and returns "false".
				i++;
				// once connected the email may have been sent, so it is not sent again
				if (!(e2 instanceof ConnectException)) i = 3;
			}
		}
	}

}
