/*
 * Describes one service category with codes, names, SLA and billing text, a payment mode,
 * attachments and several yes/no settings. The constructor fills only the name, category name and
 * item price; every other field stays null or false until a setter runs. Flags are stored as
 * primitive booleans but most are exposed as Boolean wrappers, so values are boxed on read and
 * unboxed on write.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class StudentServiceCategory  implements Serializable {

    String _id;
    String InId;
    String nm;
    String cd;
    String desc;
    String ctgyId;
    String ctgyNm;
    String ctgyCd;
    String ctgyDecs;
    String SLA;
    /**
     * Primitive flags default to false; setShwSLA and the other Boolean-taking setters unbox their
     * argument, so passing null throws NullPointerException instead of clearing the flag.
     */
    boolean shwSLA=false;
    /**
     * The is prefix appears only on the field; its accessors are getHgAth and setHgAth, which
     * JavaBeans-style introspection reads as a property named hgAth.
     */
    boolean isHgAth=false;
    String pymtMd;
    String bilItm;
    String MoAt;
    String CrAt;
    /**
     * Has no initializer, so it takes the primitive default false like the flags set explicitly
     * around it.
     */
    boolean dftCnfg;
    /**
     * The price is text, and as the third constructor argument it is one of only three fields set
     * at construction.
     */
    String billItmPrice;
    String billItmDesc;
    String billItmCat;
    boolean elgReq=false;
    boolean tmCntn=false;
    String cntnt;
    /**
     * Unlike the other flags, this one has a primitive boolean getter named isAgreeTmsAndCondtn
     * and a primitive setter, so null cannot reach it.
     */
    boolean agreeTmsAndCondtn=false;

    List<StudentServiceAttachment> srvAtch;
    /**
     * Arguments are stored as given with no null or format checks; _id, codes and the rest must be
     * set afterwards if needed.
     */
    public StudentServiceCategory(String nm,String ctgyNm,String billItmPrice){
        this.nm=nm;
        this.ctgyNm=ctgyNm;
        this.billItmPrice=billItmPrice;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCtgyId() {
        return ctgyId;
    }

    public void setCtgyId(String ctgyId) {
        this.ctgyId = ctgyId;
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

    public String getCtgyDecs() {
        return ctgyDecs;
    }

    public void setCtgyDecs(String ctgyDecs) {
        this.ctgyDecs = ctgyDecs;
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

    public Boolean getHgAth() {
        return isHgAth;
    }

    public void setHgAth(Boolean hgAth) {
        isHgAth = hgAth;
    }

    public String getPymtMd() {
        return pymtMd;
    }

    public void setPymtMd(String pymtMd) {
        this.pymtMd = pymtMd;
    }

    public String getBilItm() {
        return bilItm;
    }

    public void setBilItm(String bilItm) {
        this.bilItm = bilItm;
    }

    public String getBillItmPrice() {
        return billItmPrice;
    }

    public void setBillItmPrice(String billItmPrice) {
        this.billItmPrice = billItmPrice;
    }

    public String getMoAt() {
        return MoAt;
    }

    public void setMoAt(String moAt) {
        MoAt = moAt;
    }

    public String getCrAt() {
        return CrAt;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public Boolean getDftCnfg() {
        return dftCnfg;
    }

    public void setDftCnfg(Boolean dftCnfg) {
        this.dftCnfg = dftCnfg;
    }

    public List<StudentServiceAttachment> getSrvAtch() {
        return srvAtch;
    }

    /**
     * The attachment list is kept by reference, not copied, and stays null until set.
     */
    public void setSrvAtch(List<StudentServiceAttachment> srvAtch) {
        this.srvAtch = srvAtch;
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

    public Boolean getElgReq() {
        return elgReq;
    }

    public void setElgReq(Boolean elgReq) {
        this.elgReq = elgReq;
    }

    public Boolean getTmCntn() {
        return tmCntn;
    }

    public void setTmCntn(Boolean tmCntn) {
        this.tmCntn = tmCntn;
    }

    public String getCntnt() {
        return cntnt;
    }

    public void setCntnt(String cntnt) {
        this.cntnt = cntnt;
    }

    public boolean isAgreeTmsAndCondtn() {
        return agreeTmsAndCondtn;
    }

    public void setAgreeTmsAndCondtn(boolean agreeTmsAndCondtn) {
        this.agreeTmsAndCondtn = agreeTmsAndCondtn;
    }
}
