// Stand-in for the AWS SDK's Region (com.amazonaws.regions), which only reaches Amazon: written
// from the app's call Region.getRegion(Regions). The region a client is set to.
package com.amazonaws.regions;

public final class Region {

    private final Regions regions;

    private Region(Regions regions) {
        this.regions = regions;
    }

    public static Region getRegion(Regions regions) {
        return new Region(regions);
    }
}
