/*
 * Describes one group by its _id and GrpNm, together with a list of GrupStuInfos entries and a
 * list of GrupAdminInfo entries. The getters return the stored lists themselves, not copies, and
 * each list is null until its setter runs.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class GrupInfoData {

    private String _id;
    private String GrpNm;
    private List<GrupStuInfos> StuIDs;
    private List<GrupAdminInfo> AdmnID;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGrpNm() {
        return GrpNm;
    }

    public void setGrpNm(String grpNm) {
        GrpNm = grpNm;
    }

    public List<GrupStuInfos> getStuIDs() {
        return StuIDs;
    }

    public void setStuIDs(List<GrupStuInfos> stuIDs) {
        StuIDs = stuIDs;
    }

    public List<GrupAdminInfo> getAdmnID() {
        return AdmnID;
    }

    public void setAdmnID(List<GrupAdminInfo> admnID) {
        AdmnID = admnID;
    }
}
