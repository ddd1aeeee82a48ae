/*
 * Holds a staff entry's FoNa, SuNa, StaffID and SubjNm list; setSubjNm keeps the caller's list
 * itself, not a copy, so later changes through either reference are shared.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class Staff {
    private String FoNa;
    private String SuNa;
    private String StaffID;
    private List<String> SubjNm;

    public List<String> getSubjNm() { return SubjNm; }
    public void setSubjNm(List<String> items) { this.SubjNm = items; }

    public void setFoNa(String value) { this.FoNa = value; }
    public void setSuNa(String value) { this.SuNa = value; }
    public void setStaffID(String value) { this.StaffID = value; }

    public String getFoNa() { return FoNa; }
    public String getSuNa() { return SuNa; }
    public String getStaffID() { return StaffID; }
}
