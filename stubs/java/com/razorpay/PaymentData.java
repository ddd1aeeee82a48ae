// Stand-in for Razorpay checkout's PaymentData (com.razorpay): written from the app's calls
// (getPaymentId, getOrderId, getSignature). What a checkout reports about one attempt.
package com.razorpay;

public class PaymentData {

    private final String paymentId;
    private final String orderId;
    private final String signature;

    PaymentData(String paymentId, String orderId, String signature) {
        this.paymentId = paymentId;
        this.orderId = orderId;
        this.signature = signature;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }
}
