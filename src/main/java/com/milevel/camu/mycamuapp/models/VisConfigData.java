/*
 * Mutable record of four String fields and a list of Codes, each reached by a getter and setter
 * pair that assigns directly; all start null.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class VisConfigData {
    /**
     * GstfId and GStfNm differ in the case of the s, so the accessor names must be typed exactly:
     * getGstfId but getGStfNm.
     */
    private String GstfId,SlotDur,VisConId,GStfNm;
    /**
     * setVstData stores the caller's list object, so later edits to that list show through
     * getVstData.
     */
    private List<Codes> VstData;
    public String getGStfNm() {
        return GStfNm;
    }
    public void setGStfNm(String GStfNm) {
        this.GStfNm = GStfNm;
    }
    public String getGstfId() {
        return GstfId;
    }
    public void setGstfId(String gstfId) {
        GstfId = gstfId;
    }
    public String getSlotDur() {
        return SlotDur;
    }
    public void setSlotDur(String slotDur) {
        SlotDur = slotDur;
    }
    public String getVisConId() {
        return VisConId;
    }
    public void setVisConId(String visConId) {
        VisConId = visConId;
    }
    public List<Codes> getVstData() {
        return VstData;
    }
    public void setVstData(List<Codes> vstData) {
        VstData = vstData;
    }
}
