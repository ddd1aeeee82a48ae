/*
 * Fee bill line for a student, with schedule and pending amounts, due date, flags, a numeric
 * amount and the payers still owing on it. Most values are strings, so any arithmetic or
 * comparison on them needs parsing by the caller. The selection flag and the payer list are the
 * only fields with non-null defaults.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bill implements Serializable {

    /**
     * Amounts and the due date are strings. Compare them only after parsing, because as text "100"
     * sorts before "20".
     */
    private String SchdAmount,PendingAmount,DueDate;
    private String BillNo,onPaySt,BillItemId;
    private String Rsn,isOnlineFee;
    /**
     * isOverDue is a String, not a boolean. Its value must be tested as text, and it may be null.
     */
    private String isOverDue, MoAt, StudID;
    /**
     * Starts as an empty ArrayList, so getOutstandingPayer returns an empty list, not null, unless
     * setOutstandingPayer is given null.
     */
    private List<BillOutstandingPayer> OutstandingPayer= new ArrayList<>() ;

    /**
     * Amnt is a boxed Double left null when unset, so unboxing it before it is set throws
     * NullPointerException.
     */
    private Double Amnt;
    /**
     * isSelected defaults to true, so every new bill counts as selected until setSelected(false)
     * is called.
     */
    private boolean isSelected=true;
    /**
     * isView is a String flag, unlike the boolean isSelected.
     */
    private String BillItemDesc,BillItemCtgry,isView;
    private String CmID,SchdStatus;


    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public String getSchdStatus() {
        return SchdStatus;
    }

    public void setSchdStatus(String schdStatus) {
        SchdStatus = schdStatus;
    }

    public String getBillItemDesc() {
        return BillItemDesc;
    }

    public void setBillItemDesc(String billItemDesc) {
        BillItemDesc = billItemDesc;
    }

    public String getBillItemId() {
        return BillItemId;
    }

    public void setBillItemId(String billItemId) {
        BillItemId = billItemId;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public String getCmID() {
        return CmID;
    }

    public void setCmID(String cmID) {
        CmID = cmID;
    }


    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getPendingAmount() {
        return PendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        PendingAmount = pendingAmount;
    }

    public String getSchdAmount() {
        return SchdAmount;
    }

    public void setSchdAmount(String schdAmount) {
        SchdAmount = schdAmount;
    }

    public String getRsn() {
        return Rsn;
    }

    public void setRsn(String rsn) {
        Rsn = rsn;
    }

    public List<BillOutstandingPayer> getOutstandingPayer() {
        return OutstandingPayer;
    }

    public void setOutstandingPayer(List<BillOutstandingPayer> outstandingPayer) {
        OutstandingPayer = outstandingPayer;
    }

    public String getBillItemCtgry() {
        return BillItemCtgry;
    }

    public void setBillItemCtgry(String billItemCtgry) {
        BillItemCtgry = billItemCtgry;
    }

    public Double getAmnt() {
        return Amnt;
    }

    public void setAmnt(Double amnt) {
        Amnt = amnt;
    }

    /**
     * onPaySt has a getter but no setter in this class.
     */
    public String getOnPaySt() {
        return onPaySt;
    }

    /**
     * This getter and setter follow boolean bean naming (isSelected, setSelected), while the
     * String flags use getIsX and setIsX.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * MoAt, like onPaySt, has only a getter here.
     */
    public String getMoAt() {
        return MoAt;
    }

    public String getIsOverDue() {
        return isOverDue;
    }

    public void setIsOverDue(String isOverDue) {
        this.isOverDue = isOverDue;
    }

    public String getIsOnlineFee() {
        return isOnlineFee;
    }

    public void setIsOnlineFee(String isOnlineFee) {
        this.isOnlineFee = isOnlineFee;
    }

    public String getStudID() {
        return StudID;
    }

    public void setStudID(String studID) {
        StudID = studID;
    }
}
