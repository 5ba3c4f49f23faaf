/*
 * Queries the reloadDetails SOAP operation for one order ID and returns the reply as text.
 * getStatus builds a new request for each attempt. It then calls SetEnvelope, or SetEnvelope2 for
 * the third attempt, and each builds a SOAP 1.1 envelope around the current request plus a
 * transport with a 60-second timeout. The shared fields tie these methods together, so one
 * instance should run one call at a time.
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

public class GetPaymentStatus_New {
	String SOAP_ACTION;

	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;

	String namespace = "http://reload-host.example/";
	String MethodName = "reloadDetails";

	private String url = "https://203.0.113.10/checkorderReloadStatus/checkReloadStatus.asmx?op=reloadDetails";
	/**
	 * Holds the same address as url, so the third attempt differs only in being built by
	 * SetEnvelope2.
	 */
	private String url2 = "https://203.0.113.10/checkorderReloadStatus/checkReloadStatus.asmx?op=reloadDetails";

	SoapObject request = null;
	SoapObject objMessages = null;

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
	 * Same steps as SetEnvelope but against url2. It reads request when called, so request must
	 * already be assigned.
	 */
	protected void SetEnvelope2() {
		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(url2, 60000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
		}

	}

	/**
	 * Returns the reply text, or the initial "false" once three attempts have thrown. For example,
	 * failures at i = 0 and 1 lead to the third attempt through SetEnvelope2. If that also fails,
	 * i reaches 3, the block is skipped and result is still "false".
	 */
	public String getStatus(String OrderID) {
		// This is a JVM-wide property. Along with the Connection: close header, it keeps attempts
		// off reused connections.
		System.setProperty("http.keepAlive", "false");
		String result = "false";

		boolean flag = true;
		int i = 0;

		// Up to three attempts; the third one goes through the second URL
		while(true){
			try {

				if(i<3){
					SOAP_ACTION = "http://reload-host.example/reloadDetails";
					request = new SoapObject(namespace, MethodName);
					PropertyInfo pInfo = new PropertyInfo();

					pInfo.setName("orderID");
					pInfo.setValue(OrderID);


					request.addProperty(pInfo);
					if (i == 2)
						SetEnvelope2();
					else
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

				return result;
			} catch (Exception e2) {
				flag = false;
				i++;
			}
		}
	}
}
