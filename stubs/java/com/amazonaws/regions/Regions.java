// Stand-in for the AWS SDK's Regions (com.amazonaws.regions), which only reaches Amazon: written
// from the app's call Regions.valueOf(config.getBucketRegionCode()). The region names the server's
// configuration may give.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1, US_EAST_2, US_WEST_1, US_WEST_2, EU_WEST_1, EU_CENTRAL_1,
    AP_SOUTH_1, AP_SOUTHEAST_1, AP_SOUTHEAST_2, AP_NORTHEAST_1
}
