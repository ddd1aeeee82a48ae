/*
 * Describes one schedule entry: identifier and name strings, two flags, two bill id lists, a
 * SubStaff list and a nullable count. Lists are stored and returned by reference, so callers share
 * them with this object. The class implements Serializable, so writing an instance needs every
 * list it holds, and the elements in those lists, to be serializable too.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.List;

public class Schedules implements Serializable {

    private String PrID;
    private String CrID;
    private String AcYr;
    private String DeptID;
    private String SemID;
    private String SecID;
    private String SecNm;
    private String StaffNm;
    private List<String> enrlBillId;
    public List<String> getEnrlBillId() { return enrlBillId; }
    public void setEnrlBillId(List<String> enrlBillId) { this.enrlBillId = enrlBillId; }
    private List<String> cnclBillId;

    /**
     * count is an Integer, not an int, so it starts null; unboxing it into an int, for example int
     * n = getCount(), throws a NullPointerException until setCount has run.
     */
    private Integer count;
    public Integer getCount() { return count; }
    public void setCount(Integer count) { this.count = count; }

    public List<String> getCnclBillId() { return cnclBillId; }
    public void setCnclBillId(List<String> cnclBillId) { this.cnclBillId = cnclBillId; }
    
    private String DeptCd;
    
    private String AppldFr;
    private String IsApprd;
    
    public String getPrID() { return PrID; }
    public void setPrID(String value) { this.PrID = value; }

    public String getCrID() { return CrID; }
    public void setCrID(String value) { this.CrID = value; }

    public String getAcYr() { return AcYr; }
    public void setAcYr(String value) { this.AcYr = value; }

    public String getDeptID() { return DeptID; }
    public void setDeptID(String value) { this.DeptID = value; }

    public String getSemID() { return SemID; }
    public void setSemID(String value) { this.SemID = value; }

    public String getSecID() { return SecID; }
    public void setSecID(String value) { this.SecID = value; }

    public String getSecNm() { return SecNm; }
    public void setSecNm(String value) { this.SecNm = value; }
    
    public String getStaffNm() { return StaffNm; }
    public void setStaffNm(String value) { this.StaffNm = value; }

    public String getDeptCd() { return DeptCd; }
    public void setDeptCd(String value) { this.DeptCd = value; }

    /**
     * Both flags default to false and use the isX and setX accessor style.
     */
    private boolean isSelctd;
    private boolean isCncld;

    public boolean isSelctd() { return isSelctd; }
    public void setSelctd(boolean selctd) { isSelctd = selctd; }

    /**
     * The field shares its name with its type SubStaff; inside the generic argument the name
     * denotes the type.
     */
    private List<SubStaff> SubStaff;

    public boolean isCncld() { return isCncld; }
    public void setCncld(boolean cncld) { isCncld = cncld; }

    public List<SubStaff> getSubStaff() { return SubStaff; }
    public void setSubStaff(List<SubStaff> items) { this.SubStaff = items; }
    
    public String getAppldFr() { return AppldFr; }
    public void setAppldFr(String value) { this.AppldFr = value; }

    public String getIsApprd() { return IsApprd; }
    public void setIsApprd(String value) { this.IsApprd = value; }

}
