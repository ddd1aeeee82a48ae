/*
 * Holds one set of contact data as a plain mutable bean. It keeps an AddressDetails object, a
 * Name, a ReceiptImgID, several groups of contact-name, email and phone strings, and one Boolean
 * Isshow flag per group. Nothing is computed or validated: each getter returns its field as stored
 * and each setter overwrites it. Every String therefore starts null, and every Boolean flag starts
 * true.
 */
package com.milevel.camu.mycamuapp.models;

public class InstitueDetails {
    /**
     * The only non-String field. getAddress hands back the stored object itself, so changes made
     * through the returned reference also show up here.
     */
    private AddressDetails address;
    /**
     * Strings for the Transpt, Billing, Admsn, Chrmn and Enqry groups, plus Name and ReceiptImgID.
     * None has a default, so each getter returns null until its setter runs. Emails and phone
     * numbers are kept exactly as given, empty strings included.
     */
    private String TransptEmail, BillingEmail, AdmsnEmail,
            AdmsncntNm, AdmsnPhnNo,ReceiptImgID,
            BlingPhnNo, BillingcntNm, ChrmnCntNm,
    ChrmnEmail,ChrmnPhnNo,EnqrycntNm,EnqryEmail,EnqryPhnNo,Name,
            TransptCntNm,TransptPhnNo;
    /**
     * The Staff pair and the Grvnce, Raging and Plcmnt triples. The Staff number is spelled PhNo
     * rather than PhnNo, and Staff has no email field and no Isshow flag.
     */
    private  String StaffPhNo, StaffNm, GrvncecntNm
            , GrvnceEmail, GrvncePhnNo, RagingCntNm
            ,RagingEmail, RagingPhnNo, PlcmntCntNm, PlcmntEmail, PlcmntPhnNo;

    /**
     * All true by default, so a fresh object reports every group as shown. They are boxed
     * Booleans: a setter may store null, and unboxing that null in a condition throws
     * NullPointerException. The flag spellings do not match the field spellings (IsshowGrivnce
     * beside Grvnce, IsshowRagport beside Raging, Isshowplcmsnt beside Plcmnt), so search for both
     * when renaming.
     */
    private Boolean IsshowBilling = true, IsshowAdmsn = true, IsshowChrmn = true,
            IsshowEnqry = true, IsshowGrivnce = true, IsshowRagport = true, IsshowTranspt = true,
            Isshowplcmsnt = true;


    public String getTransptEmail() {
        return TransptEmail;
    }

    public void setTransptEmail(String transptEmail) {
        TransptEmail = transptEmail;
    }

    public String getBillingEmail() {
        return BillingEmail;
    }

    public void setBillingEmail(String billingEmail) {
        BillingEmail = billingEmail;
    }

    /**
     * Contact-name fields differ in case (AdmsncntNm, BillingcntNm, EnqrycntNm against ChrmnCntNm,
     * TransptCntNm), and each accessor copies its field's exact spelling.
     */
    public String getAdmsncntNm() {
        return AdmsncntNm;
    }

    public void setAdmsncntNm(String admsncntNm) {
        AdmsncntNm = admsncntNm;
    }

    public String getAdmsnEmail() {
        return AdmsnEmail;
    }

    public void setAdmsnEmail(String admsnEmail) {
        AdmsnEmail = admsnEmail;
    }

    public String getAdmsnPhnNo() {
        return AdmsnPhnNo;
    }

    public void setAdmsnPhnNo(String admsnPhnNo) {
        AdmsnPhnNo = admsnPhnNo;
    }

    public String getChrmnCntNm() {
        return ChrmnCntNm;
    }

    public void setChrmnCntNm(String chrmnCntNm) {
        ChrmnCntNm = chrmnCntNm;
    }

    public String getChrmnEmail() {
        return ChrmnEmail;
    }

    public void setChrmnEmail(String chrmnEmail) {
        ChrmnEmail = chrmnEmail;
    }

    public String getChrmnPhnNo() {
        return ChrmnPhnNo;
    }

    public void setChrmnPhnNo(String chrmnPhnNo) {
        ChrmnPhnNo = chrmnPhnNo;
    }

    public String getEnqrycntNm() {
        return EnqrycntNm;
    }

    public void setEnqrycntNm(String enqrycntNm) {
        EnqrycntNm = enqrycntNm;
    }

    public String getEnqryEmail() {
        return EnqryEmail;
    }

    public void setEnqryEmail(String enqryEmail) {
        EnqryEmail = enqryEmail;
    }

    public String getEnqryPhnNo() {
        return EnqryPhnNo;
    }

    public void setEnqryPhnNo(String enqryPhnNo) {
        EnqryPhnNo = enqryPhnNo;
    }

    /**
     * Name sits among the contact strings but belongs to no group and has no Isshow flag.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTransptCntNm() {
        return TransptCntNm;
    }

    public void setTransptCntNm(String transptCntNm) {
        TransptCntNm = transptCntNm;
    }

    public String getTransptPhnNo() {
        return TransptPhnNo;
    }

    public void setTransptPhnNo(String transptPhnNo) {
        TransptPhnNo = transptPhnNo;
    }

    public String getBillingcntNm() {
        return BillingcntNm;
    }

    public void setBillingcntNm(String billingcntNm) {
        BillingcntNm = billingcntNm;
    }

    /**
     * The Billing phone field is spelled BlingPhnNo, so searching for Billing finds the email and
     * name but not these accessors.
     */
    public String getBlingPhnNo() {
        return BlingPhnNo;
    }

    public void setBlingPhnNo(String blingPhnNo) {
        BlingPhnNo = blingPhnNo;
    }


    public AddressDetails getAddress() {
        return address;
    }

    /**
     * Stores the reference as given; passing null clears the address.
     */
    public void setAddress(AddressDetails address) {
        this.address = address;
    }

    public String getReceiptImgID() {
        return ReceiptImgID;
    }

    public void setReceiptImgID(String receiptImgID) {
        ReceiptImgID = receiptImgID;
    }


    public String getStaffNm() {
        return StaffNm;
    }

    public void setStaffNm(String staffNm) {
        StaffNm = staffNm;
    }

    public String getStaffPhNo() {
        return StaffPhNo;
    }

    public void setStaffPhNo(String staffPhNo) {
        StaffPhNo = staffPhNo;
    }

    public String getGrvncecntNm() {
        return GrvncecntNm;
    }

    public void setGrvncecntNm(String grvncecntNm) {
        GrvncecntNm = grvncecntNm;
    }

    public String getGrvnceEmail() {
        return GrvnceEmail;
    }

    public void setGrvnceEmail(String grvnceEmail) {
        GrvnceEmail = grvnceEmail;
    }

    public String getGrvncePhnNo() {
        return GrvncePhnNo;
    }

    public void setGrvncePhnNo(String grvncePhnNo) {
        GrvncePhnNo = grvncePhnNo;
    }

    public String getRagingCntNm() {
        return RagingCntNm;
    }

    public void setRagingCntNm(String ragingCntNm) {
        RagingCntNm = ragingCntNm;
    }

    public String getRagingEmail() {
        return RagingEmail;
    }

    public void setRagingEmail(String ragingEmail) {
        RagingEmail = ragingEmail;
    }

    public String getRagingPhnNo() {
        return RagingPhnNo;
    }

    public void setRagingPhnNo(String ragingPhnNo) {
        RagingPhnNo = ragingPhnNo;
    }

    public String getPlcmntCntNm() {
        return PlcmntCntNm;
    }

    public void setPlcmntCntNm(String plcmntCntNm) {
        PlcmntCntNm = plcmntCntNm;
    }

    public String getPlcmntEmail() {
        return PlcmntEmail;
    }

    public void setPlcmntEmail(String plcmntEmail) {
        PlcmntEmail = plcmntEmail;
    }

    public String getPlcmntPhnNo() {
        return PlcmntPhnNo;
    }

    public void setPlcmntPhnNo(String plcmntPhnNo) {
        PlcmntPhnNo = plcmntPhnNo;
    }

    /**
     * Returns true unless a setter changed it, and returns null after setIsshowBilling(null).
     */
    public Boolean getIsshowBilling() {
        return IsshowBilling;
    }

    /**
     * Accepts any Boolean including null; only this one flag changes.
     */
    public void setIsshowBilling(Boolean isshowBilling) {
        IsshowBilling = isshowBilling;
    }

    public Boolean getIsshowAdmsn() {
        return IsshowAdmsn;
    }

    public void setIsshowAdmsn(Boolean isshowAdmsn) {
        IsshowAdmsn = isshowAdmsn;
    }

    public Boolean getIsshowChrmn() {
        return IsshowChrmn;
    }

    public void setIsshowChrmn(Boolean isshowChrmn) {
        IsshowChrmn = isshowChrmn;
    }

    public Boolean getIsshowEnqry() {
        return IsshowEnqry;
    }

    public void setIsshowEnqry(Boolean isshowEnqry) {
        IsshowEnqry = isshowEnqry;
    }

    public Boolean getIsshowGrivnce() {
        return IsshowGrivnce;
    }

    public void setIsshowGrivnce(Boolean isshowGrivnce) {
        IsshowGrivnce = isshowGrivnce;
    }

    public Boolean getIsshowRagport() {
        return IsshowRagport;
    }

    public void setIsshowRagport(Boolean isshowRagport) {
        IsshowRagport = isshowRagport;
    }

    public Boolean getIsshowTranspt() {
        return IsshowTranspt;
    }

    public void setIsshowTranspt(Boolean isshowTranspt) {
        IsshowTranspt = isshowTranspt;
    }

    public Boolean getIsshowplcmsnt() {
        return Isshowplcmsnt;
    }

    public void setIsshowplcmsnt(Boolean isshowplcmsnt) {
        Isshowplcmsnt = isshowplcmsnt;
    }
}
