// Stand-in for the AWS SDK's AmazonS3Client (com.amazonaws.services.s3), which only reaches Amazon:
// written from the app's calls (new AmazonS3Client(credentialsProvider), setRegion(region)). The
// client TransferUtility is built on; the transfers themselves go to the school server, so it
// keeps neither the credentials nor the region.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
