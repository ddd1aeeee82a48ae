/*
 * Loads the bill-payment web page for the payment ID carried by the "onlinePayData" extra, with
 * JavaScript, DOM storage and a "JSReceiver" bridge enabled. The page leaves through the bridge's
 * onGoBack, which flags the bills for refresh and calls goBackMainActivity; the toolbar up button
 * uses the same method. The two flags read from the extras decide whether leaving just finishes
 * this screen or opens MainActivity. On API levels 21 through 24 the night-mode bits are cleared
 * from the configuration.
 */
package com.milevel.camu.mycamuapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.kevinsawicki.wishlist.Toaster;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.util.SSLTolerantWebViewClient;

public class BillPaymentWebViewActivity extends AppCompatActivity {
    private final String TAG = BillPaymentWebViewActivity.class.getSimpleName();
    private PaymentBaseActivity.OnlinePayData onlinePayData;
    /**
     * Both flags default to false and are set only when both of their extras are present.
     */
    private boolean isSrvcAutoResubmit = false;
    private boolean isOtherTransaction = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(R.string.bill_payment);
            }
        }
        View progressBar = findViewById(R.id.progressBar);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("onlinePayData")) {
                    onlinePayData = (PaymentBaseActivity.OnlinePayData) getIntent().getExtras().getSerializable("onlinePayData");
                    if (getIntent() != null) {
                        if (getIntent().getExtras() != null) {
                            // Both keys are required; if either is missing, both flags stay false
                            // and leaving always opens MainActivity.
                            if (getIntent().getExtras().containsKey("srvcAutoResubmit") && getIntent().getExtras().containsKey("isOtherPayment") ) {
                                isSrvcAutoResubmit = getIntent().getExtras().getBoolean("srvcAutoResubmit");
                                isOtherTransaction = getIntent().getExtras().getBoolean("isOtherPayment");
                            }
                        }
                    }
                    // The extra's key may be present while its value is null; in that case the
                    // user gets a toast and the screen closes instead of loading a page.
                    if (onlinePayData != null) {
                        Log.d(TAG, new Constants().getURL_BILL_PAYMENT_INITIALIZE() + "?id=" + onlinePayData.getOnlinePayID());
                        WebView mWebView = (WebView) findViewById(R.id.webview);

                        // The client receives the progress bar view, so it can control that bar
                        // while pages load.
                        mWebView.setWebViewClient(new SSLTolerantWebViewClient(BillPaymentWebViewActivity.this, progressBar) );
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.getSettings().setDomStorageEnabled(true);
                        mWebView.getSettings().setDatabaseEnabled(true);
                        mWebView.getSettings().setMinimumFontSize(1);
                        mWebView.getSettings().setMinimumLogicalFontSize(1);
                        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        mWebView.setHorizontalScrollBarEnabled(false);

                        // The bridge is registered before loadUrl because an added interface
                        // becomes visible to the page only on the next load; the page reaches it
                        // under the name JSReceiver.
                        mWebView.addJavascriptInterface(new JavascriptReceiver(this), "JSReceiver");
                        // The URL is the initialize endpoint plus "?id=" and the payment ID, the
                        // same string logged just above.
                        mWebView.loadUrl(new Constants().getURL_BILL_PAYMENT_INITIALIZE() + "?id=" + onlinePayData.getOnlinePayID());
                    }else{
                        Toaster.showShort(BillPaymentWebViewActivity.this, R.string.err_oops_something_went_wrong);
                        finish();
                    }
                }
            }
        }
    }




    @Override
    public boolean onSupportNavigateUp() {
        goBackMainActivity();
        return true;
    }


    public void goBackMainActivity(){
        // The activity finishes only when both flags are true; otherwise MainActivity is started
        // while this activity stays on the stack.
        if(isSrvcAutoResubmit && isOtherTransaction){
            finish();
        }else{
            Intent mIntent = new Intent(BillPaymentWebViewActivity.this, MainActivity.class);
            startActivity(mIntent);
        }
    }
    private class JavascriptReceiver {
        Context mContext;
        JavascriptReceiver(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void onGoBack() {
            MyCamuApplication.getInstance().setShouldRefreshBillsOnResume(true);
            goBackMainActivity();
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The range covers API 21 through 24, because N_MR1 is 25. Masking with UI_MODE_NIGHT_MASK
        // clears both night bits, so a uiMode containing UI_MODE_NIGHT_YES ends up with the night
        // field undefined.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode = overrideConfiguration.uiMode & ~Configuration.UI_MODE_NIGHT_YES & ~Configuration.UI_MODE_NIGHT_MASK;
        }
        // Super is called on every API level, with the configuration modified or not.
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
