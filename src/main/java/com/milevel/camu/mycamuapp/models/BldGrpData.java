package com.milevel.camu.mycamuapp.models;

import java.util.List;

/**
 * Reply data of the blood group code request: the list of codes.
 */
public class BldGrpData {
    private List<BloodGroups> Ccodes;

    public List<BloodGroups> getCcodes() {
        return Ccodes;
    }
}
