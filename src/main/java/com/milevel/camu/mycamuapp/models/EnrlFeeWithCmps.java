/*
 * Same data as EnrlFee plus cmpsId and cnfgId. The two classes are unrelated types, so one cannot
 * be used where the other is expected without copying fields.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class EnrlFeeWithCmps implements Serializable {
    /**
     * All six fields are strings with no defaults, and the fields are declared in a different
     * order from EnrlFee.
     */
    private String BillItemID,code, stuTyp,cmpsId,cnfgId,fee;

    public String getBillItemID() {
        return BillItemID;
    }

    public void setBillItemID(String billItemID) {
        BillItemID = billItemID;
    }

    public String getCmpsId() {
        return cmpsId;
    }

    public void setCmpsId(String cmpsId) {
        this.cmpsId = cmpsId;
    }

    public String getCnfgId() {
        return cnfgId;
    }

    public void setCnfgId(String cnfgId) {
        this.cnfgId = cnfgId;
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

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
