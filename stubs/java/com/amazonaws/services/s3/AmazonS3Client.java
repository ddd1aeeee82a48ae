// Stand-in for the AWS SDK's AmazonS3Client (com.amazonaws.services.s3), which only reaches Amazon:
// written from the app's calls (new AmazonS3Client(credentialsProvider), setRegion(region)). The
// client TransferUtility is built on; the transfers themselves go to the school server.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    private final CognitoCachingCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
