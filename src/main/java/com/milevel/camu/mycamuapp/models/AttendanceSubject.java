/*
 * Per-subject attendance counts with a stored percentage, used as the element type of Attendance's
 * subject list.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class AttendanceSubject implements Serializable {
    String SubjCd,SubjId,SubjNm;
    /**
     * Both counters default to 0 when unset.
     */
    int all,pnt;
    /**
     * OvrAllPrcntg starts at 0.0 and is never derived from pnt and all inside this class. With pnt
     * 30 and all 40, it stays whatever was last set, not 75.0, unless a caller computes and sets
     * it.
     */
    Double OvrAllPrcntg=0.0;

    public Double getOvrAllPrcntg() {
        return OvrAllPrcntg;
    }

    public void setOvrAllPrcntg(Double ovrAllPrcntg) {
        OvrAllPrcntg = ovrAllPrcntg;
    }

    public String getSubjCd() {
        return SubjCd;
    }

    public void setSubjCd(String subjCd) {
        SubjCd = subjCd;
    }

    public String getSubjId() {
        return SubjId;
    }

    public void setSubjId(String subjId) {
        SubjId = subjId;
    }

    public String getSubjNm() {
        return SubjNm;
    }

    public void setSubjNm(String subjNm) {
        SubjNm = subjNm;
    }

    public int getPnt() {
        return pnt;
    }

    public void setPnt(int pnt) {
        this.pnt = pnt;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
