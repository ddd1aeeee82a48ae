package com.milevel.camu.mycamuapp.models;

/**
 * File storage configuration from the server: base url, bucket name, identity pool id and the
 * region code (a Regions enum name).
 */
public class AWSConfig {
    private String url;
    private String bucketName;
    private String identityPoolId;
    private String bucketRegionCode;

    public String getUrl() {
        return url;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public String getBucketRegionCode() {
        return bucketRegionCode;
    }
}
