/*
 * Carries LginId, StuID, an InIds list and a date string. Only LginId and StuID have getters;
 * InIds and date can be set but not read back through any method here.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class NotificationRequest {
    String LginId,StuID;
    List<String> InIds;
    String date;


    public String getLginId() {
        return LginId;
    }

    public String getStuID() {
        return StuID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setLginId(String lginId) {
        LginId = lginId;
    }

    public void setInIds(List<String> inIds) {
        InIds = inIds;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
