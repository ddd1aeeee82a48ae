/*
 * Sends a prepared online payment to the web payment screen: after the parent's startPayment runs,
 * if onlinePayData carries a payment ID, that data and the two inherited flags go as extras to
 * BillPaymentWebViewActivity.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BillPaymentWebIntermediateActivity extends PaymentBaseActivity {
    private final String TAG = BillPaymentWebIntermediateActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startPayment() {
        super.startPayment();
        // With no data or no ID, no activity is started and the user stays here.
        if(onlinePayData!=null && onlinePayData.getOnlinePayID()!=null){
            Log.d(TAG, onlinePayData.getOnlinePayID());
            Intent intent = new Intent(BillPaymentWebIntermediateActivity.this, BillPaymentWebViewActivity.class);
            intent.putExtra("onlinePayData" , onlinePayData);
            intent.putExtra("srvcAutoResubmit",isAutoPayAndSubmitService);
            intent.putExtra("isOtherPayment",isOtherPayment);
            startActivity(intent);
        }
    }
}
