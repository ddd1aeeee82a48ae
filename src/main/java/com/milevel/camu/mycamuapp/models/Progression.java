/*
 * Holds a broad set of String and boolean properties for one progression record, grouped only
 * loosely in declaration order. Many fields have both a getter and a setter. A number of them are
 * read-only here: they have a getter and no setter, so the methods in this class never change them
 * from their initial values. Fields declared below their accessors are still ordinary instance
 * fields, because placement in a Java class has no effect. There is no constructor logic and no
 * validation; String fields without an initializer start null and booleans start false.
 */
package com.milevel.camu.mycamuapp.models;

public class Progression {

    private String PrName;
    private String SecName;
    /**
     * isFE starts false explicitly and is exposed through both isFE() and getIsFE(), which return
     * the same field; setIsFE is its only setter.
     */
    private boolean isFE = false;
    private String BrdPntNm;
    private String RtNm;
    private String FNa;
    private String LNa;
    private String DOB;
    private String FatNa;
    private String MotNa;
    private String Rlig;
    private String BloGp;
    private String CnAdMob;
    private String CnAdTel;
    private String CnEmail;
    private String CnAdL1;
    private String CnAdL2;
    private String CnAdL3;
    private String CnAdCty;
    private String CnAdStat;
    private String CnAdCn;
    /**
     * Several fields are declared on one line. Of these, only Community and schdlTyp have setters
     * here, while ComntyCtgry, AplnNum, AdmNum, CurSymb and lang_code have getters only.
     */
    private String ComntyCtgry,Community,AplnNum,AdmNum,CurSymb,lang_code,schdlTyp;
    public String getSchdlTyp() { return schdlTyp; }
    public void setSchdlTyp(String schdlTyp) { this.schdlTyp = schdlTyp; }
    private String start,end;
    public String getStart() { return start; }
    public void setStart(String start) { this.start = start; }
    public String getEnd() { return end; }
    public void setEnd(String end) { this.end = end; }
    /**
     * isFromMobile defaults to false; its accessors use the boolean naming style isFromMobile and
     * setFromMobile.
     */
    private boolean isFromMobile;
    public boolean isFromMobile() { return isFromMobile; }
    public void setFromMobile(boolean fromMobile) { isFromMobile = fromMobile; }

    private String date;
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }


    /**
     * Both fields have getters only, so they stay null unless something other than the methods in
     * this class assigns them.
     */
    private String shwNotifyRecord,shwNotifyAprvl;

    public String getShwNotifyRecord() { return  shwNotifyRecord; }
    public String getShwNotifyAprvl() { return  shwNotifyAprvl; }

    public boolean isFE() { return isFE; }
    public String getBrdPntNm() { return BrdPntNm; }

    public void setBrdPntNm(String value) { this.BrdPntNm = value; }
    
    public void setRtNm(String value) { this.RtNm = value; }
    public String getRtNm() { return RtNm; }
    
    /**
     * FNa, LNa, DOB, FatNa, MotNa and Rlig have getters only, so they stay null unless filled by
     * means outside these methods; BloGp, CnAdMob and CnAdTel do have setters.
     */
    public String getFNa() { return FNa; }
    public String getLNa() { return LNa; }
    public String getDOB() { return DOB; }
    public String getFatNa() { return FatNa; }
    public String getMotNa() { return MotNa; }
    public String getRlig() { return Rlig; }
    public String getBloGp() { return BloGp; }
    public void setBloGp(String value) { this.BloGp = value; }
    public String getCnAdMob() { return CnAdMob; }
    public void setCnAdMob(String value) { this.CnAdMob = value; }
    public String getCnAdTel() { return CnAdTel; }
    public void setCnAdTel(String value) { this.CnAdTel = value; }

    public String getCnAdL1() { return CnAdL1; }
    public void setCnAdL1(String value) { this.CnAdL1 = value; }
    public String getCnAdL2() { return CnAdL2; }
    public void setCnAdL2(String value) { this.CnAdL2 = value; }
    public String getCnAdL3() { return CnAdL3; }
    public void setCnAdL3(String value) { this.CnAdL3 = value; }
    public String getCnAdCty() { return CnAdCty; }
    public void setCnAdCty(String value) { this.CnAdCty = value; }
    public String getComntyCtgry() { return ComntyCtgry; }

    public String getCommunity() { return Community; }
    public void setCommunity(String value) { this.Community = value; }

    public String getAplnNum() { return AplnNum; }
    public String getAdmNum() { return AdmNum; }

    /**
     * CnAdStat and CnAdCn have no setters, unlike CnAdCty above.
     */
    public String getCnAdStat() { return CnAdStat; }
    public String getCnAdCn() { return CnAdCn; }
    public String getCurSymb() { return CurSymb; }

    public String getLang_code() { return lang_code; }

    private String AcYr;
    private String AcyrFrDt;
    private String CmProgID;
    private String InId;
    private String PrID;
    private String SecID;
    /**
     * StuID and StudID are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String StuID;
    private String _id;
    private String SemID;
    private String AcyrToDt;
    private String StudID;
    /**
     * payGateway, payGatewayID and ReceiptImgID have getters only, like BP above.
     */
    private String payGateway,payGatewayID,ReceiptImgID;
    private String AcYrNm;
    private String SemName;
    private String CrID;
    private String BP;
    public String getBP() { return BP; }
    public String getPayGateway() { return payGateway; }
    public String getPayGatewayID() { return payGatewayID; }
    public String getReceiptImgID() { return ReceiptImgID; }
    /**
     * editPay starts as "N" rather than null and has no setter, so getEditPay returns "N" unless
     * the field is assigned by other means.
     */
    private String editPay = "N";
    public String getEditPay() { return editPay; }
    private String CrName;

    public String getAcYr() { return AcYr; }
    public void setAcYr(String value) { this.AcYr = value; }

    public String getAcYrNm() { return AcYrNm; }
    public void setAcYrNm(String value) { this.AcYrNm = value; }

    public String getAcyrFrDt() { return AcyrFrDt; }
    public void setAcyrFrDt(String value) { this.AcyrFrDt = value; }

    public String getAcyrToDt() { return AcyrToDt; }
    public void setAcyrToDt(String value) { this.AcyrToDt = value; }

    public String getCmProgID() { return CmProgID; }
    public void setCmProgID(String value) { this.CmProgID = value; }

    public String getCrName() { return CrName; }
    public void setCrName(String value) { this.CrName = value; }

    public String getDepName() { return DepName; }
    public void setDepName(String value) { this.DepName = value; }

    public String getDeptID() { return DeptID; }
    public void setDeptID(String value) { this.DeptID = value; }

    private String DepName;
    private String DeptID;

    public String getInId() { return InId; }
    public void setInId(String value) { this.InId = value; }

    public String getInName() { return InName; }
    public void setInName(String value) { this.InName = value; }

    private String InName;

    public String getPrID() { return PrID; }
    public void setPrID(String value) { this.PrID = value; }

    public String getPrName() { return PrName; }
    public void setPrName(String value) { this.PrName = value; }

    public String getSecID() { return SecID; }
    public void setSecID(String value) { this.SecID = value; }

    public String getSecName() { return SecName; }
    public void setSecName(String value) { this.SecName = value; }

    public String getSemID() { return SemID; }
    public void setSemID(String value) { this.SemID = value; }

    public String getSemName() { return SemName; }
    public void setSemName(String value) { this.SemName = value; }

    public String getStuID() { return StuID; }
    public void setStuID(String value) { this.StuID = value; }

    public String get_id() { return _id; }
    public void set_id(String value) { this._id = value; }

    public boolean getIsFE() { return isFE; }

    public void setIsFE(boolean value) { this.isFE = value; }

    public String getCrID() { return CrID; }
    public void setCrID(String value) { this.CrID = value; }

    public void setCnEmail(String value) { this.CnEmail = value; }
    public String getCnEmail() { return CnEmail; }

    /**
     * The field shares its name with its type Menus; Java resolves the name by context, so the
     * getter's return type still refers to the class. There is no setter for this field.
     */
    private Menus Menus;

    public Menus getMenus() { return Menus; }

    /**
     * isGetRepCrd and isGetIdsFromMobile default to false and use the boolean accessor style isX
     * and setX.
     */
    private boolean isGetRepCrd;

    public boolean isGetRepCrd() { return isGetRepCrd; }
    public void setGetRepCrd(boolean getRepCrd) { isGetRepCrd = getRepCrd; }

    private boolean isGetCurrent = true;
    private boolean isGetIdsFromMobile;

    public boolean isGetIdsFromMobile() { return isGetIdsFromMobile; }
    public void setGetIdsFromMobile(boolean getIdsFromMobile) { isGetIdsFromMobile = getIdsFromMobile; }

    public String getStudID() { return StudID; }
    public void setStudID(String value) { this.StudID = value; }

}
