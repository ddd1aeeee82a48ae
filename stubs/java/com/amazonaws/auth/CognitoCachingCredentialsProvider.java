// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (com.amazonaws.auth), which only
// reaches Amazon: written from the app's call new CognitoCachingCredentialsProvider(context,
// identityPoolId, region). Holds the identity pool and region; the school server's file store
// (see TransferUtility) asks for no AWS credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
