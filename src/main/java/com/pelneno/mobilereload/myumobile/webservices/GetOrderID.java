/*
 * Sends six string arguments to the InsertSQLOrders SOAP operation and returns the reply as text.
 * getOrderID rebuilds the request on each attempt, and SetEnvelope wraps the current request in a
 * SOAP 1.1 envelope and an HTTP transport with a 60-second timeout. They share this state through
 * instance fields, so one instance should handle one call at a time. A call is retried only after
 * a connection failure.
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

public class GetOrderID {

	String SOAP_ACTION;

	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;

	String namespace = "http://www.reload-host.example/";
	String MethodName = "InsertSQLOrders";

	private String url = "https://203.0.113.10/MobileAppsReload/MobileReload_WS.asmx?op=InsertSQLOrders";

	SoapObject request = null;
	SoapObject objMessages = null;

	/**
	 * Must follow the assignment of request, since the envelope holds on to that object. Build
	 * errors are printed and otherwise ignored.
	 */
	protected void SetEnvelope() {
		try {
			envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			androidHttpTransport = new HttpTransportSE(url,60000);
			androidHttpTransport.debug = true;
		} catch (Exception e) {
			System.out.println("Soap Exception---->>>" + e.toString());
		}

	}

	/**
	 * Returns the reply text, an empty string if a successful call yields no reply, or "false"
	 * when attempts run out. For example, a timeout after connecting is not a ConnectException, so
	 * i jumps to 3. The next pass then skips the call, and because flag is false, "false" is
	 * returned.
	 */
	public String getOrderID(String productID, String quantity, String topupAmt, String price, String CurrencyID, String billcontact) {
		System.setProperty("http.keepAlive", "false");
		String result = "";

		boolean flag = true;
		int i = 0;

		// Up to three attempts, only while the request cannot have reached the server (a connection
		// failure); the third one reuses the transport of the previous attempt
		while(true){
			try {

				if(i<3){
					SOAP_ACTION = "http://www.reload-host.example/InsertSQLOrders";
					request = new SoapObject(namespace, MethodName);
					PropertyInfo pInfo = new PropertyInfo();

					// Each argument is sent under the element name set here, in the order the
					// properties are added below. All values go as strings, with no declared type.
					pInfo.setName("productID");
					pInfo.setValue(productID);
					PropertyInfo pInfo2 = new PropertyInfo();
					pInfo2.setName("quantity");
					pInfo2.setValue(quantity);
					PropertyInfo pInfo3 = new PropertyInfo();
					pInfo3.setName("topupAmt");
					pInfo3.setValue(topupAmt);
					PropertyInfo pInfo4 = new PropertyInfo();
					pInfo4.setName("price");
					pInfo4.setValue(price);

					PropertyInfo pInfo5 = new PropertyInfo();
					pInfo5.setName("CurrencyID");
					pInfo5.setValue(CurrencyID);

					PropertyInfo pInfo6 = new PropertyInfo();
					pInfo6.setName("billcontact");
					pInfo6.setValue(billcontact);

					request.addProperty(pInfo);
					request.addProperty(pInfo2);
					request.addProperty(pInfo3);
					request.addProperty(pInfo4);
					request.addProperty(pInfo5);
					request.addProperty(pInfo6);
					// On the third attempt the envelope and transport from the second are reused.
					// That envelope still carries the previous request object, which has the same
					// arguments.
					if(i!=2)
						SetEnvelope();

					List<HeaderProperty> headerPropertyArrayList = new ArrayList<HeaderProperty>();
					headerPropertyArrayList.add(new HeaderProperty("Connection", "close" ));
					androidHttpTransport.call(SOAP_ACTION, envelope,headerPropertyArrayList);
					if (envelope.getResponse() != null)
					{
						result = envelope.getResponse().toString();
					}
					// Without this reset, a success on the third attempt would leave i at 2, and
					// the check below would turn the reply into "false".
					i=0;
					flag=true;
				}
				if(i==2)
					flag = false;
				if(!flag)
					result = flag+"";

				return result;
			} catch (Exception e2) {
				flag = false;
				// A SoapFault thrown by getResponse is also caught here and counts as a
				// non-connection failure.
				i++;
				// once connected the order may have been inserted, so it is not sent again
				if (!(e2 instanceof ConnectException)) i = 3;
			}
		}
	}
}
