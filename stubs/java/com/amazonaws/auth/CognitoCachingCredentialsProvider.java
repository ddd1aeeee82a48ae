// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider (com.amazonaws.auth), which only
// reaches Amazon: written from the app's call new CognitoCachingCredentialsProvider(context,
// identityPoolId, region). Keeps nothing: the school server's file store (see TransferUtility)
// asks for no AWS credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
