/*
 * Holds one holiday or event entry: type, name, description, from and to date strings, a gallery
 * marker and a list of gallery attachments. The class is Serializable, so the list and its
 * elements must also be serializable when an instance is written out.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class HolidayEvent implements Serializable {
    String HlTyp;
    String HldDtFrom;
    String HldDtTo;
    String Name , Desc;
    /**
     * Stored as a string rather than a boolean, so callers have to compare its text.
     */
    String isGallery;
    List<GalleryAttachHolidayEvnt> galleryDtls;

    public List<GalleryAttachHolidayEvnt> getGalleryDtls() {
        return galleryDtls;
    }

    public void setGalleryDtls(List<GalleryAttachHolidayEvnt> galleryDtls) {
        this.galleryDtls = galleryDtls;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getIsGallery() {
        return isGallery;
    }

    public void setIsGallery(String isGallery) {
        this.isGallery = isGallery;
    }

    public String getHlTyp() {
        return HlTyp;
    }

    public void setHlTyp(String hlTyp) {
        HlTyp = hlTyp;
    }

    public String getHldDtFrom() {
        return HldDtFrom;
    }

    public void setHldDtFrom(String hldDtFrom) {
        HldDtFrom = hldDtFrom;
    }

    public String getHldDtTo() {
        return HldDtTo;
    }

    public void setHldDtTo(String hldDtTo) {
        HldDtTo = hldDtTo;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean getIsOneDay() {
        return isOneDay;
    }


    /**
     * isOneDay and daysMore have getters but no setters, and nothing here assigns them. They read
     * false and null unless code in this package sets them directly.
     */
    boolean isOneDay ;

    public String getDaysMore() {
        return daysMore;
    }

    String daysMore;


}
