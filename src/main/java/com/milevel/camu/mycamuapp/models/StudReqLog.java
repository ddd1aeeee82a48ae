package com.milevel.camu.mycamuapp.models;

import java.util.Date;
import java.util.List;

/**
 * One log entry sent with a student service request or resubmission: status code, its display
 * name, description, date, who changed it and the uploaded attachments. Gson writes the field
 * names as the JSON keys.
 */
public class StudReqLog {
    private String status;
    private String stusNm;
    private String desc;
    private Date date;
    private String chgBy;
    private List<UploadStudentServiceAttach> attach;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStusNm(String stusNm) {
        this.stusNm = stusNm;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setChgBy(String chgBy) {
        this.chgBy = chgBy;
    }

    public void setAttach(List<UploadStudentServiceAttach> attach) {
        this.attach = attach;
    }
}
