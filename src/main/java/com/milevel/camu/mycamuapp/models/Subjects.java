/*
 * Holds one subject record as a mutable bean: each private field is reached through a getter and
 * setter pair that reads or assigns it directly, with no checks, conversion or derived values.
 * Most values are kept as String, and MinReq is the only int. Because the class implements
 * Serializable, Java serialization writes the objects held in its list fields along with the
 * record itself.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance walks into the elements of its lists (ScheduleSlots,
 * Schedules, PreRequisite, EnrlFee, EnrlFeeWithCmps). writeObject therefore succeeds only when
 * those element types and the list implementations are serializable too. The class declares no
 * serialVersionUID, so the runtime derives one from the class shape, and adding or removing a
 * member changes it for earlier serialized forms.
 */
public class Subjects implements Serializable {
    /**
     * All of these start null until set. crdt and Crdt are two distinct fields that differ only in
     * case, and the same holds for the pairs subNm/SubjNm and subCode/SubCd. Setting one field of
     * a pair never changes the other, so callers must pick the accessor they mean.
     */
    private String AcYr, _id, SubjId, Status, SemID, semNm, subNm,subCode, AcyrNm, crdt, Crdt,EnTyp,CatID,SubCatID,SecID,CrID,PrID,DeptID,IsApprd,SubjNm,DeptCd,SubCd;
    private String CatNm, SubCatNm,head, NoAttmpt, grd,SlfStdy;
    private List<ScheduleSlots> schdlTimings;
    /**
     * As a primitive int it defaults to 0, so a value that was never set cannot be told apart from
     * an explicit 0.
     */
    private int MinReq;
    /**
     * All start false. The getters keep the field's is prefix (isEnrld() returns isEnrld), while
     * the setters drop it (setEnrld, setCount), so field, getter and setter names do not line up
     * one to one.
     */
    private boolean isEnrld,isCount,Mandate,isQualfd,isNoAr,isTimetableFound,isSpin,disable,NoArCls;
    /**
     * Kept as text, and nothing here parses them, so a caller comparing them numerically must
     * convert them and handle null or unparsable values itself.
     */
    private String reqBlockerCnt,MinQlfGpa;

    /**
     * The setters store the given list reference as is. Later changes the caller makes to that
     * list show through the getter, and a null argument leaves the field null.
     */
    private List<String> enrlBillId,cnclBillId;

    private List<Schedules> Schedls;
    private List<PreRequisite> Prereq;
    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's state.
     */
    public List<Schedules> getSchedls() {
        return Schedls;
    }
    public void setSchedls(List<Schedules> schedls) {
        Schedls = schedls;
    }
    public String getPrID() {
        return PrID;
    }
    public void setPrID(String prID) {
        PrID = prID;
    }
    public String getCrID() {
        return CrID;
    }
    public void setCrID(String crID) {
        CrID = crID;
    }
    public String getDeptID() {
        return DeptID;
    }
    public void setDeptID(String deptID) {
        DeptID = deptID;
    }
    public String getSubjNm() {
        return SubjNm;
    }
    public void setSubjNm(String subjNm) {
        SubjNm = subjNm;
    }
    public String getDeptCd() {
        return DeptCd;
    }
    public void setDeptCd(String deptCd) {
        DeptCd = deptCd;
    }
    public String getSubCd() {
        return SubCd;
    }
    public void setSubCd(String subCd) {
        SubCd = subCd;
    }
    /**
     * Reads the isEnrld field; its setter is setEnrld, so the JavaBeans property name is enrld
     * rather than isEnrld.
     */
    public boolean isEnrld() {
        return isEnrld;
    }
    public void setEnrld(boolean enrld) {
        isEnrld = enrld;
    }
    public String getCatNm() {
        return CatNm;
    }
    public void setCatNm(String catNm) {
        CatNm = catNm;
    }
    public String getSubCatNm() {
        return SubCatNm;
    }
    public void setSubCatNm(String subCatNm) {
        SubCatNm = subCatNm;
    }

    /**
     * Both fee lists start null, so callers must handle null as well as an empty list.
     */
    private List<EnrlFee> enrlFee;
    private List<EnrlFeeWithCmps> enrlFeeWithCmps;
    public List<EnrlFeeWithCmps> getEnrlFeeWithCmps() {
        return enrlFeeWithCmps;
    }
    public void setEnrlFeeWithCmps(List<EnrlFeeWithCmps> enrlFeeWithCmps) {
        this.enrlFeeWithCmps = enrlFeeWithCmps;
    }
    public List<EnrlFee> getEnrlFee() {
        return enrlFee;
    }
    public void setEnrlFee(List<EnrlFee> enrlFee) {
        this.enrlFee = enrlFee;
    }
    public String getMinQlfGpa() {
        return MinQlfGpa;
    }
    public void setMinQlfGpa(String minQlfGpa) {
        MinQlfGpa = minQlfGpa;
    }
    public String getHead() {
        return head;
    }
    public void setHead(String head) {
        this.head = head;
    }

    public String get_id() {
        return _id;
    }
    public void set_id(String _id) {
        this._id = _id;
    }
    public String getSubjId() {
        return SubjId;
    }
    public void setSubjId(String subjId) {
        SubjId = subjId;
    }
    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }
    public String getAcYr() {
        return AcYr;
    }
    public void setAcYr(String acYr) {
        AcYr = acYr;
    }
    public String getSemID() {
        return SemID;
    }
    public void setSemID(String semID) {
        SemID = semID;
    }
    public String getSemNm() {
        return semNm;
    }
    public void setSemNm(String semNm) {
        this.semNm = semNm;
    }
    public String getAcyrNm() {
        return AcyrNm;
    }
    public void setAcyrNm(String acyrNm) {
        AcyrNm = acyrNm;
    }
    public String getSubNm() {
        return subNm;
    }
    public void setSubNm(String subNm) {
        this.subNm = subNm;
    }
    public String getSubCode() {
        return subCode;
    }
    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
    /**
     * Reads the lowercase crdt field. The capitalised Crdt field is reached only through getCrdts
     * and setCrdts below.
     */
    public String getCrdt() {
        return crdt;
    }
    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }
    /**
     * The name carries a trailing s, but it returns the single String field Crdt, not a
     * collection.
     */
    public String getCrdts() {
        return Crdt;
    }
    public void setCrdts(String crdts) {
        Crdt = crdts;
    }
    public List<ScheduleSlots> getSchdlTimings() {
        return schdlTimings;
    }
    public void setSchdlTimings(List<ScheduleSlots> schdlTimings) {
        this.schdlTimings = schdlTimings;
    }
    public String getEnTyp() {
        return EnTyp;
    }
    public void setEnTyp(String enTyp) {
        EnTyp = enTyp;
    }
    public String getCatID() {
        return CatID;
    }
    public void setCatID(String catID) {
        CatID = catID;
    }
    public String getSubCatID() {
        return SubCatID;
    }
    public void setSubCatID(String subCatID) {
        SubCatID = subCatID;
    }
    public String getSecID() {
        return SecID;
    }
    public void setSecID(String secID) {
        SecID = secID;
    }
    /**
     * Despite the is-style name, this holds a String, so callers must compare text rather than
     * test a boolean, and it may be null.
     */
    public String getIsApprd() {
        return IsApprd;
    }
    public void setIsApprd(String isApprd) {
        IsApprd = isApprd;
    }
    /**
     * NoArCls and isNoAr are separate boolean fields with separate setters, and neither updates
     * the other.
     */
    public boolean isNoArCls() {
        return NoArCls;
    }
    public void setNoArCls(boolean noArCls) {
        NoArCls = noArCls;
    }
    public boolean isMandate() {
        return Mandate;
    }
    public void setMandate(boolean mandate) {
        Mandate = mandate;
    }
    public boolean isCount() {
        return isCount;
    }
    public void setCount(boolean count) {
        isCount = count;
    }
    public boolean isQualfd() {
        return isQualfd;
    }
    public void setQualfd(boolean qualfd) {
        isQualfd = qualfd;
    }
    public boolean isNoAr() {
        return isNoAr;
    }
    public void setNoAr(boolean noAr) {
        isNoAr = noAr;
    }
    public boolean isTimetableFound() {
        return isTimetableFound;
    }
    public void setTimetableFound(boolean timetableFound) {
        isTimetableFound = timetableFound;
    }
    /**
     * Stored as text; the numeric minimum elsewhere in this class is the int MinReq, and nothing
     * links the two.
     */
    public String getReqBlockerCnt() {
        return reqBlockerCnt;
    }
    public void setReqBlockerCnt(String reqBlockerCnt) {
        this.reqBlockerCnt = reqBlockerCnt;
    }

    public String getNoAttmpt() {
        return NoAttmpt;
    }
    public void setNoAttmpt(String noAttmpt) {
        NoAttmpt = noAttmpt;
    }
    public List<PreRequisite> getPrereq() {
        return Prereq;
    }
    public void setPrereq(List<PreRequisite> prereq) {
        Prereq = prereq;
    }
    public String getGrd() {
        return grd;
    }
    public void setGrd(String grd) {
        this.grd = grd;
    }
    public String getSlfStdy() {
        return SlfStdy;
    }
    public void setSlfStdy(String slfStdy) {
        SlfStdy = slfStdy;
    }
    public boolean isSpin() {
        return isSpin;
    }
    public void setSpin(boolean spin) {
        isSpin = spin;
    }
    public int getMinReq() {
        return MinReq;
    }
    public void setMinReq(int minReq) {
        MinReq = minReq;
    }
    public boolean isDisable() {
        return disable;
    }
    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Returns the stored list, not a copy; it is null until setEnrlBillId is called.
     */
    public List<String> getEnrlBillId() {
        return enrlBillId;
    }

    public void setEnrlBillId(List<String> enrlBillId) {
        this.enrlBillId = enrlBillId;
    }

    public List<String> getCnclBillId() {
        return cnclBillId;
    }

    public void setCnclBillId(List<String> cnclBillId) {
        this.cnclBillId = cnclBillId;
    }
}
