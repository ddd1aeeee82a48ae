// Stand-in for the AWS SDK's Region (com.amazonaws.regions), which only reaches Amazon: written
// from the app's call Region.getRegion(Regions). The region a client is set to; the school
// server's file store (see TransferUtility) has no regions, so it keeps nothing.
package com.amazonaws.regions;

public final class Region {

    private Region() {
    }

    public static Region getRegion(Regions regions) {
        return new Region();
    }
}
