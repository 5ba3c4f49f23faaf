/*
 * Holds one history row, filled through its setters. Each field is null until it is set, and no
 * value is checked or converted.
 */
package com.pelneno.mobilereload.myumobile.data;

/**
 * One saved reload transaction as DBHelper reads it, all values as strings.
 */
public class ReloadHistory {
    private String orderId;
    private String telcoName;
    private String dateTransaction;
    /**
     * The reload value as text; after a paid RM10 reload it reads "10", as A_tqTest checks.
     */
    private String amount;
    /**
     * Set from the stored status text; a paid order reads "Success" in A_tqTest.
     */
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTelcoName() {
        return telcoName;
    }

    public void setTelcoName(String telcoName) {
        this.telcoName = telcoName;
    }

    public String getDateTransaction() {
        return dateTransaction;
    }

    public void setDateTransaction(String dateTransaction) {
        this.dateTransaction = dateTransaction;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
