/*
 * Request body for fetching a report, built up through setters only. It has no getters, so its
 * values can be read only by reflection or field-based serialization.
 */
package com.milevel.camu.mycamuapp.models;

public class CCEReportRequest {

    private String CmSchdlID;
    private String SchdlId;
    private String SecID;
    private String StuID;
    /**
     * isMob defaults to true, so a request sends true unless setIsMob(false) is called.
     */
    private boolean isMob = true;

    public void setCmSchdlID(String cmSchdlID) {
        CmSchdlID = cmSchdlID;
    }

    public void setSchdlId(String schdlId) {
        SchdlId = schdlId;
    }

    public void setSecID(String secID) {
        SecID = secID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setIsMob(boolean isMob) {
        this.isMob = isMob;
    }
}
