package com.pelneno.mobilereload.myumobile.webservices;

import static org.junit.Assert.assertEquals;

import com.pelneno.mobilereload.myumobile.SoapResponder;

import org.junit.Test;

/** What the back-end calls answer when every attempt fails. */
public class WebServiceFailureTest {

    @Test
    public void retryingCallsTryThreeTimesThenGiveTheirFailureAnswer() throws Exception {
        try (SoapResponder failing = new SoapResponder("x", null)) {
            assertEquals("", new LockaStock().getlock("5", "7", "10", "1"));
            assertEquals(3, failing.calls.getAndSet(0));
            assertEquals("false", new UnlockAStock().getRequest("LCK1"));
            assertEquals(3, failing.calls.getAndSet(0));
            assertEquals("false", new GetPaymentStatus_New().getStatus("700001"));
            assertEquals(3, failing.calls.getAndSet(0));
            assertEquals("false", new GetServiceFee().getFee("700001", "1", "2"));
            assertEquals(3, failing.calls.getAndSet(0));
            assertEquals("false", new ChecksStock().getRequest("7", "UMOBILE", "5", "false"));
            assertEquals(3, failing.calls.getAndSet(0));
        }
    }

    @Test
    public void singleTryCallsAnswerFalse() throws Exception {
        try (SoapResponder failing = new SoapResponder("x", null)) {
            assertEquals("false", new New_getOrderOID().getOrderID("5", "7", "10", "LCK1", "0181234567", "ANDRIOD", "a@b.com", ""));
            assertEquals("false", new VoucherCodeWS().getVoucher("SAVE2", "700001", "1"));
            // an answered reload may have been done, so it is not sent again
            assertEquals("false", new MaxisEreload().getereload("24", "10", "0121234567", "10.00", "1"));
            assertEquals(3, failing.calls.get());
        }
    }
}
