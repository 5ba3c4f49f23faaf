/*
 * Records one bill payment: the bill's agency, account, phone and bill numbers and amount,
 * together with the payment status, order ID, transaction number, user email and an integer id. It
 * extends the BillObject fields but does not inherit from that class. The two full constructors
 * differ only in whether id is given. Everything else is a plain getter and setter.
 */
package com.pelneno.mobilereload.myumobile.data;

public class PaymentHistoryObject {

    private String agencyName;
    private String agencyCode;
    private String accountNumber;
    private String phoneNumber;
    private String billNumber;
    private String currBillAmount;
    private String paymentStatus;
    /**
     * A primitive int, so id is 0, not null, whenever the constructor without an id is used and
     * setId is never called.
     */
    private int id;

    private String orderID;
    private String transactionNum;
    private String emailUser;

    public PaymentHistoryObject() {

    }

    /**
     * Takes every field except id, which therefore stays 0. The parameter order matches the field
     * order.
     */
    public PaymentHistoryObject(String agencyName, String agencyCode, String accountNumber, String phoneNumber, String billNumber, String currBillAmount, String paymentStatus, String orderID, String transactionNum, String emailUser) {
        this.agencyName = agencyName;
        this.agencyCode = agencyCode;
        this.accountNumber = accountNumber;
        this.phoneNumber = phoneNumber;
        this.billNumber = billNumber;
        this.currBillAmount = currBillAmount;
        this.paymentStatus = paymentStatus;
        this.orderID = orderID;
        this.transactionNum = transactionNum;
        this.emailUser = emailUser;
    }

    /**
     * The same as the constructor above, with id as an extra first argument that is assigned
     * through setId rather than directly.
     */
    public PaymentHistoryObject(int id, String agencyName, String agencyCode, String accountNumber, String phoneNumber, String billNumber, String currBillAmount, String paymentStatus, String orderID, String transactionNum, String emailUser) {
        this.setId(id);
        this.agencyName = agencyName;
        this.agencyCode = agencyCode;
        this.accountNumber = accountNumber;
        this.phoneNumber = phoneNumber;
        this.billNumber = billNumber;
        this.currBillAmount = currBillAmount;
        this.paymentStatus = paymentStatus;
        this.orderID = orderID;
        this.transactionNum = transactionNum;
        this.emailUser = emailUser;

    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getCurrBillAmount() {
        return currBillAmount;
    }

    public void setCurrBillAmount(String currBillAmount) {
        this.currBillAmount = currBillAmount;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The parameter name differs from the field, but the value is stored in phoneNumber.
     */
    public void setPhoneNumber(String phonetNumber) {
        this.phoneNumber = phonetNumber;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getTransactionNum() {
        return transactionNum;
    }

    public void setTransactionNum(String transactionNum) {
        this.transactionNum = transactionNum;
    }

    public String getEmailUser() {
        return emailUser;
    }

    public void setEmailUser(String emailUser) {
        this.emailUser = emailUser;
    }

    /**
     * Returns 0 for objects built without an id and never given one through setId.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
