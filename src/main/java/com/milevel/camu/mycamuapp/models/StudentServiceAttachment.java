/*
 * Holds one attachment's id, name, date and URL, and derives its type from the name's extension
 * instead of storing it.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class StudentServiceAttachment implements Serializable {
    String atchId;
    String atchNm;
    String date;
    String AttchType;
    String atchUrl;

    public StudentServiceAttachment(String nm,String id){
        atchId=id;atchNm=nm;
    }

    public String getAttchNm() { return atchNm; }
    public void setAttchNm(String atchNm) { this.atchNm = atchNm; }
    public String getAttchId() { return atchId; }
    public void setAttchId(String atchId) { this.atchId = atchId; }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // File extension after the last dot, or "(*)" if there is none
    public String getAttchType() {
        String ext="(*)";
        if (atchNm!=null)
        {
            // The lookahead splits only at a dot followed by non-dot characters to the end:
            // report.v2.pdf yields pdf, while notes or a name ending in a dot yields one part and
            // keeps (*).
            String[] t=atchNm.split("\\.(?=[^\\.]+$)");
            if(t.length>1)
                ext=t[1];
        }
        return ext;
    }

    public String getAttachUrl() {
        return atchUrl;
    }

    public void setAttachUrl(String attachUrl) {
        this.atchUrl = attachUrl;
    }
}
