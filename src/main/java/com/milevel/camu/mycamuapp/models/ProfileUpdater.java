/*
 * Collects the fields of a profile update: identifiers, an EditableFields object, a flat set of
 * String properties and a list of CommunityCategory entries. Every member is a plain field with
 * accessors and no checks, so unset values stay null. Unlike several sibling models, the class
 * does not implement Serializable, so it cannot be written with Java object serialization as it
 * stands.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class ProfileUpdater{
    private String CmStudID;
    private EditableFields isEditable;
    /**
     * EditSt has no access modifier, so any class in this package can read or write it directly
     * without going through its accessors.
     */
    String EditSt;


    public String getCmStudID() { return CmStudID; }
    public void setCmStudID(String value) { this.CmStudID = value; }

    public EditableFields getIsEditable() { return isEditable; }
    public void setIsEditable(EditableFields value) { this.isEditable = value; }

    public String getEditSt() { return EditSt; }
    public void setEditSt(String value) { this.EditSt = value; }


    private String InId;

    public String getInId() { return InId; }
    public void setInId(String value) { this.InId = value; }
    
    private String FNa;
    private String DOB;
    private String BloGp;
    private String CnAdMob;
    private String CnAdTel;
    private String CnEmail;
    private String CnAdL1;
    private String CnAdL2;
    private String CnAdL3; 
    private String PhotoImgID;
    private String toCmu;
    private String aprSt;
    private String Cmnty;
    private List<CommunityCategory> ComntyCtgryGrup;

    public void setFNa(String value) { this.FNa = value; }
    public String getFNa() { return FNa; }

    public void setDOB(String value) { this.DOB = value; }
    public String getDOB() { return DOB; }

    public void setBloGp(String value) { this.BloGp = value; }
    public String getBloGp() { return BloGp; }

    public void setCnAdMob(String value) { this.CnAdMob = value; }
    public String getCnAdMob() { return CnAdMob; }

    public void setCnAdTel(String value) { this.CnAdTel = value; }
    public String getCnAdTel() { return CnAdTel; }

    public void setCnEmail(String value) { this.CnEmail = value; }
    public String getCnEmail() { return CnEmail; }

    public void setCnAdL1(String value) { this.CnAdL1 = value; }
    public String getCnAdL1() { return CnAdL1; }

    public void setCnAdL2(String value) { this.CnAdL2 = value; }
    public String getCnAdL2() { return CnAdL2; }

    public void setCnAdL3(String value) { this.CnAdL3 = value; }
    public String getCnAdL3() { return CnAdL3; }

    /**
     * This pair reads and writes the same CmStudID field as getCmStudID and setCmStudID, so a
     * value set through either pair is seen by both.
     */
    public void set_CmStudID(String value) { this.CmStudID = value; }
    public String get_CmStudID() { return CmStudID; }

    public void setPhotoImgID(String value) { this.PhotoImgID = value; }
    public String getPhotoImgID() { return PhotoImgID; }

    public void setToCmu(String toCmu) { this.toCmu = toCmu;  }
    public String getToCmu(){ return toCmu; }

    public void setAprSt(String aprSt) { this.aprSt = aprSt;  }
    public String getAprSt(){ return aprSt; }

    public String getCmnty() { return Cmnty; }
    public void setCmnty(String value) { this.Cmnty = value; }

    /**
     * Returns the list reference held by the field, not a copy, so a caller's changes to the
     * returned list show through this object; it is null until setComntyCtgryGrup runs.
     */
    public List<CommunityCategory> getComntyCtgryGrup() { return ComntyCtgryGrup; }
    public void setComntyCtgryGrup(List<CommunityCategory> value) { this.ComntyCtgryGrup = value; }

}
