/*
 * Carries one bill's details as strings: the agency name and code, the account, phone and bill
 * numbers, and the current amount due. It can be filled either all at once through the full
 * constructor or field by field through setters.
 */
package com.pelneno.mobilereload.myumobile.data;

public class BillObject {

    private String agencyName;
    private String agencyCode;
    private String accountNumber;
    private String phoneNumber;
    private String billNumber;
    private String currBillAmount;

    /**
     * The empty constructor leaves every field null, for callers that fill the object through
     * setters.
     */
    public BillObject() {
    }

    /**
     * Parameters follow the field order. Because currBillAmount is a String, any numeric parsing
     * is left to the caller.
     */
    public BillObject(String agencyName, String agencyCode, String accountNumber, String phoneNumber, String billNumber, String currBillAmount) {
        this.agencyName = agencyName;
        this.agencyCode = agencyCode;
        this.accountNumber = accountNumber;
        this.phoneNumber = phoneNumber;
        this.billNumber = billNumber;
        this.currBillAmount = currBillAmount;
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
     * The parameter name differs from the field, but the value is still stored in phoneNumber.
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

}
