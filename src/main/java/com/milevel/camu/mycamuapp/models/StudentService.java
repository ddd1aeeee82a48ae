/*
 * Holds one service request as a flat set of strings, two Boolean flags, one Bill and two lists,
 * filled and read through getters and setters with no checks or conversions. Dates, amounts and
 * statuses all stay as raw strings, so any parsing or comparison happens in the caller. Because
 * the fields are package-private, other classes in this package can also read or write them
 * directly and skip the accessors.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class StudentService implements Serializable {
    String prsnId;
    String servNo;
    String MoAt;
    String bilItm;
    String pmtTyp;
    String subCatCd;
    String subCatNm;
    String subCatDesc;
    /**
     * The amount is kept as text, so arithmetic on it needs parsing by the caller, and a blank or
     * malformed value is not rejected here.
     */
    String billAmt;
    String configBillItem;
    String billItmDesc;
    String billItmCat;
    /**
     * A single nested Bill object, stored and returned by reference through getBillSchudlDtls and
     * setBillSchudlDtls.
     */
    Bill billSchudlDtls;
    String pymtMd;
    String SLA;
    /**
     * Starts false on every new instance; because the type is the Boolean wrapper, setShwSLA(null)
     * replaces that default with null, and a caller then unboxing the getter's result would throw
     * NullPointerException.
     */
    Boolean shwSLA=false;
    String desc;
    String rsdOn;
    String rqFrDt;
    String rqToDt;
    String rsldOn;
    String reqSts;
    String stfSts;
    String _id;
    String ctgyCd;
    String ctgyNm;
    String ctgyDesc;
    /**
     * Starts false like shwSLA, and the same null rule applies through setNdRqDt.
     */
    Boolean ndRqDt=false;
    String paySts;
    String reqInf;
    /**
     * Both lists start null until a setter supplies them; the setters keep the given list itself,
     * so later changes the caller makes to it show through the getters.
     */
    List<StudentServiceAttachment> attach;
    List<TrackStatus> reqLog;

    /**
     * The accessor pair named StuID reads and writes the prsnId field, so code looking for a
     * getter named after prsnId will not find one.
     */
    public String getStuID() {
        return prsnId;
    }

    public void setStuID(String prsnId) {
        this.prsnId = prsnId;
    }

    public String getServNo() {
        return servNo;
    }

    public void setServNo(String servNo) {
        this.servNo = servNo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRsdOn() {
        return rsdOn;
    }

    public void setRsdOn(String rsdOn) {
        this.rsdOn = rsdOn;
    }

    public String getRqFrDt() {
        return rqFrDt;
    }

    public void setRqFrDt(String rqFrDt) {
        this.rqFrDt = rqFrDt;
    }

    public String getRqToDt() {
        return rqToDt;
    }

    public void setRqToDt(String rqToDt) {
        this.rqToDt = rqToDt;
    }

    public String getRsldOn() {
        return rsldOn;
    }

    public void setRsldOn(String rsldOn) {
        this.rsldOn = rsldOn;
    }

    /**
     * The StuSts accessors read and write reqSts, not a field of their own; stfSts has its own
     * separate pair below.
     */
    public String getStuSts() {
        return reqSts;
    }

    public void setStuSts(String reqSts) {
        this.reqSts = reqSts;
    }

    public String getStfSts() {
        return stfSts;
    }

    public void setStfSts(String stfSts) {
        this.stfSts = stfSts;
    }

    public List<StudentServiceAttachment> getAttach() {
        return attach;
    }

    public void setAttach(List<StudentServiceAttachment> attach) {
        this.attach = attach;
    }

    public String getBilItm() {
        return bilItm;
    }

    public void setBilItm(String bilItm) {
        this.bilItm = bilItm;
    }

    public String getPaySts() { return paySts;  }

    public void setPaySts(String paySts) { this.paySts = paySts; }

    public List<TrackStatus> getReqLog() { return reqLog;  }

    public void setReqLog(List<TrackStatus> reqLog) {  this.reqLog = reqLog;  }
    public String getReqInf() { return reqInf; }
    public void setReqInf(String reqInf) { this.reqInf = reqInf; }

    public String getSubCatCd() {
        return subCatCd;
    }

    public void setSubCatCd(String subCatCd) {
        this.subCatCd = subCatCd;
    }

    public String getSubCatNm() {
        return subCatNm;
    }

    public void setSubCatNm(String subCatNm) {
        this.subCatNm = subCatNm;
    }

    public String getSubCatDesc() {
        return subCatDesc;
    }

    public void setSubCatDesc(String subCatDesc) {
        this.subCatDesc = subCatDesc;
    }

    public String getSLA() {
        return SLA;
    }

    public void setSLA(String SLA) {
        this.SLA = SLA;
    }

    public Boolean getShwSLA() {
        return shwSLA;
    }

    public void setShwSLA(Boolean shwSLA) {
        this.shwSLA = shwSLA;
    }

    public String getPymtMd() {
        return pymtMd;
    }

    public void setPymtMd(String pymtMd) {
        this.pymtMd = pymtMd;
    }

    public Boolean getNdRqDt() {
        return ndRqDt;
    }

    public void setNdRqDt(Boolean ndRqDt) {
        this.ndRqDt = ndRqDt;
    }

    public String getCtgyNm() {
        return ctgyNm;
    }

    public void setCtgyNm(String ctgyNm) {
        this.ctgyNm = ctgyNm;
    }

    public String getCtgyCd() {
        return ctgyCd;
    }

    public void setCtgyCd(String ctgyCd) {
        this.ctgyCd = ctgyCd;
    }

    public String getCtgyDesc() {
        return ctgyDesc;
    }

    public void setCtgyDesc(String ctgyDesc) {
        this.ctgyDesc = ctgyDesc;
    }

    public String getBillAmt() {
        return billAmt;
    }

    public void setBillAmt(String billAmt) {
        this.billAmt = billAmt;
    }

    public String getConfigBillItem() {
        return configBillItem;
    }

    public void setConfigBillItem(String configBillItem) {
        this.configBillItem = configBillItem;
    }

    /**
     * The capitalized field MoAt is assigned without this. because the parameter name moAt differs
     * from it in case.
     */
    public String getMoAt() {
        return MoAt;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    /**
     * The accessor names keep the underscore of _id, so JavaBeans-style introspection derives the
     * property name _id from them.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getBillItmDesc() {
        return billItmDesc;
    }

    public void setBillItmDesc(String billItmDesc) {
        this.billItmDesc = billItmDesc;
    }

    public String getBillItmCat() {
        return billItmCat;
    }

    public void setBillItmCat(String billItmCat) {
        this.billItmCat = billItmCat;
    }

    public Bill getBillSchudlDtls() {
        return billSchudlDtls;
    }

    public void setBillSchudlDtls(Bill billSchudlDtls) {
        this.billSchudlDtls = billSchudlDtls;
    }

    public String getPmtTyp() {
        return pmtTyp;
    }

    public void setPmtTyp(String pmtTyp) {
        this.pmtTyp = pmtTyp;
    }
}
