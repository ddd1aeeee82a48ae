/*
 * Per-field flags for a profile form, plus an approval-status string. Every boolean defaults to
 * false when unset, and AprvSts defaults to null.
 */
package com.milevel.camu.mycamuapp.models;

public class EditableFields {
    private boolean Addrs;
    private boolean CnAdMob;
    private boolean CnEmail;
    private boolean CnAdTel;
    private boolean Cmnty;
    private boolean BloGp;
    private boolean FNa;

    /**
     * DOB and FNa use setters whose parameters share the field name, so they assign through this.
     */
    private boolean DOB;
    /**
     * AprvSts is a String, not a flag, and nothing here limits its values.
     */
    private String AprvSts;
    private boolean Propic;

    public boolean isPropic() {
        return Propic;
    }

    public void setPropic(boolean propic) {
        Propic = propic;
    }

    public String getAprvSts() {
        return AprvSts;
    }

    public void setAprvSts(String aprvSts) {
        AprvSts = aprvSts;
    }

    public boolean isFNa() {
        return FNa;
    }

    public void setFNa(boolean FNa) {
        this.FNa = FNa;
    }

    public boolean isDOB() {
        return DOB;
    }

    public void setDOB(boolean DOB) {
        this.DOB = DOB;
    }

    public boolean isBloGp() {
        return BloGp;
    }

    public void setBloGp(boolean bloGp) {
        BloGp = bloGp;
    }

    public boolean isCmnty() {
        return Cmnty;
    }

    public void setCmnty(boolean cmnty) {
        Cmnty = cmnty;
    }

    public boolean isCnAdMob() {
        return CnAdMob;
    }

    public void setCnAdMob(boolean cnAdMob) {
        CnAdMob = cnAdMob;
    }

    public boolean isCnAdTel() {
        return CnAdTel;
    }

    public void setCnAdTel(boolean cnAdTel) {
        CnAdTel = cnAdTel;
    }

    public boolean isCnEmail() {
        return CnEmail;
    }

    public void setCnEmail(boolean cnEmail) {
        CnEmail = cnEmail;
    }

    public boolean isAddrs() {
        return Addrs;
    }

    public void setAddrs(boolean addrs) {
        Addrs = addrs;
    }
}
