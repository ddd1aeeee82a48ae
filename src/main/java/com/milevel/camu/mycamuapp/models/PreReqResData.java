/*
 * Groups a PreRequisite list, a primitive isCGPALess flag, and MinReq and warnMsg strings, each
 * behind a getter and setter. The list is stored by reference.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class PreReqResData {
    private List<PreRequisite> prereq;
    private boolean isCGPALess;
    private String MinReq,warnMsg;

    public List<PreRequisite> getPrereq() {
        return prereq;
    }

    public void setPrereq(List<PreRequisite> prereq) {
        this.prereq = prereq;
    }

    /**
     * The flag's accessors are isCGPALess and setCGPALess, and the flag reads false until set.
     */
    public boolean isCGPALess() {
        return isCGPALess;
    }

    public void setCGPALess(boolean CGPALess) {
        isCGPALess = CGPALess;
    }

    public String getMinReq() {
        return MinReq;
    }

    public void setMinReq(String minReq) {
        MinReq = minReq;
    }

    public String getWarnMsg() {
        return warnMsg;
    }

    public void setWarnMsg(String warnMsg) {
        this.warnMsg = warnMsg;
    }
}
