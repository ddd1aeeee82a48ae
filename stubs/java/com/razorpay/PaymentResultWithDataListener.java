// Stand-in for Razorpay checkout's PaymentResultWithDataListener (com.razorpay): written from the
// app's RazorPaymentActivity, which implements it. Checkout.open reports the outcome through it.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String description, PaymentData paymentData);
}
