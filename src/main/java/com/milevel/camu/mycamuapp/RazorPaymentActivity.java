/*
 * Runs an online payment through Razorpay Checkout and reports the outcome to the app's server, on
 * top of the shared payment state of PaymentBaseActivity. startPayment builds the checkout options
 * from onlinePayData and opens the checkout. The checkout then calls onPaymentSuccess or
 * onPaymentError. Both callbacks post a JSON summary through PaymentResponseTask. That task saves
 * it on a background thread and hands the server's code to afterPaymentResponse on the UI thread.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPaymentActivity extends PaymentBaseActivity implements PaymentResultWithDataListener {

    private final String TAG = RazorPaymentActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preloading at creation lets the checkout open faster once startPayment runs.
        Checkout.preload(getApplicationContext());
    }

    @Override
    public void startPayment() {
        // The base class runs its own start logic before the checkout is built.
        super.startPayment();
        Checkout checkout = new Checkout();
        checkout.setKeyID(progression.getPayGatewayID());
        try {
            // Every option read below comes from getRazorpayPost(), so all of these must be
            // present. If any is missing, no checkout opens and only a generic error toast is
            // shown.
            if (progression != null && onlinePayData != null && onlinePayData.getOnlinePayID() != null && onlinePayData.getRazorpayPost() != null){
                JSONObject options = new JSONObject();
                options.put("name", onlinePayData.getRazorpayPost().getName());
                options.put("description", onlinePayData.getRazorpayPost().getDescription());
                options.put("order_id", onlinePayData.getRazorpayPost().getOrder_id());
                options.put("amount", onlinePayData.getRazorpayPost().getAmount());

                // The image path from the server is relative: a path such as "/img/logo.png" is
                // appended to getUrlServer() to form the full address.
                if (onlinePayData.getRazorpayPost().getImage() != null)
                    options.put("image", myCamuApplication.getUrlServer() + onlinePayData.getRazorpayPost().getImage());

                // Only non-null contact fields are copied, and the "prefill" key is added only
                // when the server sent a prefill object, so the checkout gets no empty fields.
                JSONObject prefill = new JSONObject();
                if (onlinePayData.getRazorpayPost().getPrefill() != null){
                    if (onlinePayData.getRazorpayPost().getPrefill().getContact() != null)
                        prefill.put("contact", onlinePayData.getRazorpayPost().getPrefill().getContact());
                    if (onlinePayData.getRazorpayPost().getPrefill().getEmail() != null)
                        prefill.put("email", onlinePayData.getRazorpayPost().getPrefill().getEmail());
                    if (onlinePayData.getRazorpayPost().getPrefill().getName() != null)
                        prefill.put("name", onlinePayData.getRazorpayPost().getPrefill().getName());
                    options.put("prefill", prefill);
                }
                // Same pattern for notes: "notes" is sent only when the server gave a notes
                // object, holding refID when it is set.
                JSONObject notes = new JSONObject();
                if (onlinePayData.getRazorpayPost().getNotes() != null){
                    if (onlinePayData.getRazorpayPost().getNotes().getRefID() != null)
                        notes.put("refID", onlinePayData.getRazorpayPost().getNotes().getRefID());
                    options.put("notes", notes);
                }
                checkout.open(this, options);
            }else {
                Toast.makeText(this, R.string.err_oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
        JSONObject razorpayResponse = new JSONObject();
        try {
            razorpayResponse.put("onlinePayID", onlinePayData.getOnlinePayID());
            razorpayResponse.put("payment_id", paymentData.getPaymentId());
            razorpayResponse.put("order_id", paymentData.getOrderId());
            razorpayResponse.put("signature", paymentData.getSignature());

            new PaymentResponseTask().execute(razorpayResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // The error is reported to the UI at once with -1. The server is then told the error text
        // under "error_code", and its reply reaches afterPaymentResponse again through the task.
        afterPaymentResponse(-1);
        JSONObject razorpayResponse = new JSONObject();
        try {
            razorpayResponse.put("error_code", s);
            razorpayResponse.put("onlinePayID", onlinePayData.getOnlinePayID());
            new PaymentResponseTask().execute(razorpayResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGoBackClick(View view) {
        // With fnshGoBack set, the screen opens MainActivity before closing. The exception is an
        // auto-pay-and-submit flow with paymentStatus 3, which only closes. Without fnshGoBack it
        // simply closes.
        if (fnshGoBack) {
            if (isAutoPayAndSubmitService && paymentStatus == 3){
                finish();
            } else {
                startActivity(new Intent(RazorPaymentActivity.this, MainActivity.class));
                finish();
            }
        }else {
            finish();
        }
    }

    /**
     * Posts one JSON string to saveOnlinePaymentResponseData and turns the reply into an integer
     * code. The spinner shows from onPreExecute until onPostExecute passes the code to
     * afterPaymentResponse.
     */
    private class PaymentResponseTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            String data = null;
            try {
                data = myCamuApplication.getMyCamuService().saveOnlinePaymentResponseData(strings[0]);
                if (data != null) {
                    PaymentSuccessWrapper outputWrapper = new Gson().fromJson(data, PaymentSuccessWrapper.class);
                    // Returns the server's code only when every level of the wrapper parsed. A
                    // reply that parses but lacks output or data gives -1.
                    if (outputWrapper != null && outputWrapper.getOutput() != null && outputWrapper.getOutput().getData() != null &&
                            outputWrapper.getOutput().getData() != null)
                        return outputWrapper.getOutput().getData().getCode();
                    else
                        return -1;
                }
            } catch (IOException e) {
                // An IOException, or a null reply, falls through to -2. Malformed JSON returns -1
                // instead, so the two failures reach afterPaymentResponse as different codes.
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
                return -1;
            }
            return -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            afterPaymentResponse(result);
        }
    }
}
