/*
 * Enrolment fee entry holding fee, bill item id, code and student type, all as strings.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class EnrlFee implements Serializable {
    /**
     * fee is text, so it must be parsed before summing or comparing amounts.
     */
    private String fee,BillItemID,code, stuTyp;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getBillItemID() {
        return BillItemID;
    }

    public void setBillItemID(String billItemID) {
        BillItemID = billItemID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStuTyp() {
        return stuTyp;
    }

    public void setStuTyp(String stuTyp) {
        this.stuTyp = stuTyp;
    }
}
