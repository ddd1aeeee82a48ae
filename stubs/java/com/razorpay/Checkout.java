// Stand-in for Razorpay's Checkout (com.razorpay), the billing gateway: written from the app's calls
// (Checkout.preload(context), new Checkout(), setKeyID(key), open(activity, options)). No payment
// can be taken here, so open() always answers unpaid: the activity's
// PaymentResultWithDataListener.onPaymentError(...) runs on the main thread with the order id from
// the options. Only test code may set testPaid, which makes open() report success instead (a payment
// id and a signature).
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {

    /** Error code reported when the checkout ends without a payment. */
    private static final int PAYMENT_CANCELED = 0;

    /** Test-only switch: true makes open() report a payment. Default (and in the app): unpaid. */
    public static volatile boolean testPaid = false;

    private String keyId;

    /** Nothing to load ahead: there is no checkout page to fetch. */
    public static void preload(Context context) {
    }

    /** A signature of the paid order (hex SHA-256 of "order_id|payment_id"), as a checkout returns one. */
    private static String signature(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            throw new IllegalArgumentException("The activity must implement PaymentResultWithDataListener");
        }
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final String orderId = options == null ? null : options.optString("order_id", null);
        final boolean paid = testPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, signature(orderId + "|" + paymentId)));
                } else {
                    String description = "Payment not completed: no payment gateway is available (key "
                            + keyId + ")";
                    listener.onPaymentError(PAYMENT_CANCELED, description, new PaymentData(null, orderId, null));
                }
            }
        });
    }
}
