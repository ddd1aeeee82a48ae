package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * One assignment of the student, with the teacher's attachments and the student's completed
 * attachments (StFl "A" active, "D" deleted). Dates are server date strings. Passed to the detail
 * screen as an Intent extra, so it is Serializable.
 */
public class Assignment implements Serializable {
    private String CmAssID;
    private String Title;
    private String SubNa;
    private String Content;
    private String AssgndDt;
    private String AssgnDueDt;
    private String isView;
    private boolean Verified;
    private boolean Submitted;
    private String Rtng;
    private boolean Isltsub;
    private String Ans;
    private String Rmrk;
    private List<Attachment> Attachments;
    private List<Attachment> CmpltdAttach;

    public String getCmAssID() {
        return CmAssID;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubNa() {
        return SubNa;
    }

    public String getContent() {
        return Content;
    }

    public String getAssgndDt() {
        return AssgndDt;
    }

    public String getAssgnDueDt() {
        return AssgnDueDt;
    }

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    public boolean getVerified() {
        return Verified;
    }

    public boolean getSubmitted() {
        return Submitted;
    }

    public String getRtng() {
        return Rtng;
    }

    public boolean isIsltsub() {
        return Isltsub;
    }

    public String getAns() {
        return Ans;
    }

    public String getRmrk() {
        return Rmrk;
    }

    public List<Attachment> getAttachments() {
        return Attachments;
    }

    public List<Attachment> getCmpltdAttach() {
        return CmpltdAttach;
    }
}
