/*
 * Describes one gallery as a set of string fields plus a list of GalleryImageModel attachments.
 * Every field is private, with a getter and a setter that store and return values unchanged. The
 * date-like strings such as Dt, CrAt and MoAt are never parsed, so their format is whatever the
 * setter received.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class GalleryModel implements Serializable {

    private String _id;
    private String Desc;
    private String Nm;
    private String CmId;
    private String MdBy;
    private String CrBy;
    private String MoAt;
    private String CrAt;
    private String StFI;
    /**
     * For Java serialization of a GalleryModel to succeed, the list object itself must be
     * serializable as well as its elements; ArrayList is, but some list views are not. The field
     * is null until setImg runs.
     */
    private List<GalleryImageModel> Img;
    private String Dt;

    public String getDt() {
        return Dt;
    }

    public void setDt(String dt) {
        Dt = dt;
    }

    public String get_id() {
        return _id;
    }

    public String getDesc() {
        return Desc;
    }

    public String getNm() {
        return Nm;
    }

    public String getCmId() {
        return CmId;
    }

    public String getMdBy() {
        return MdBy;
    }

    public String getCrBy() {
        return CrBy;
    }

    public String getMoAt() {
        return MoAt;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getStFI() {
        return StFI;
    }

    /**
     * Returns the same list instance that setImg stored, so changes made through it alter this
     * model.
     */
    public List<GalleryImageModel> getImg() {
        return Img;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public void setNm(String Nm) {
        this.Nm = Nm;
    }

    public void setCmId(String CmId) {
        this.CmId = CmId;
    }

    public void setMdBy(String MdBy) {
        this.MdBy = MdBy;
    }

    public void setCrBy(String CrBy) {
        this.CrBy = CrBy;
    }

    public void setMoAt(String MoAt) {
        this.MoAt = MoAt;
    }

    public void setCrAt(String CrAt) {
        this.CrAt = CrAt;
    }

    public void setStFI(String StFI) {
        this.StFI = StFI;
    }

    public void setImg(List<GalleryImageModel> Img) {
        this.Img = Img;
    }

}
