package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

/**
 * One step in the history of a student service request: status code, status name, date (server
 * date string), description and attachments. Held by the Serializable StudentService.
 */
public class TrackStatus implements Serializable {
    private String status;
    private String stusNm;
    private String date;
    private String desc;
    private List<StudentServiceAttachment> attach;

    public String getStatus() {
        return status;
    }

    public String getStusNm() {
        return stusNm;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public List<StudentServiceAttachment> getAttach() {
        return attach;
    }
}
