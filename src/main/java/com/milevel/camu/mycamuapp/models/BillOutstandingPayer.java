/*
 * Per-payer outstanding amounts for a bill, used as the element type of Bill's payer list. All
 * seven fields are package-private strings, so amounts such as Amt, Refund, paid and toPay must be
 * parsed before any arithmetic.
 */
package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

public class BillOutstandingPayer  implements Serializable {
        /**
         * None of these fields has a default, so each getter returns null until its setter is
         * called.
         */
        String PayerNm,PayerId,Amt,Refund,paid,toPay,Invoice;

        public String getPayerId() {
            return PayerId;
        }

        public void setPayerId(String payerId) {
            PayerId = payerId;
        }

        public String getPayerNm() {
            return PayerNm;
        }

        public void setPayerNm(String payerNm) {
            PayerNm = payerNm;
        }

        public String getAmt() {
            return Amt;
        }

        public void setAmt(String amt) {
            Amt = amt;
        }

        public String getRefund() {
            return Refund;
        }

        public void setRefund(String refund) {
            Refund = refund;
        }

        public String getPaid() {
            return paid;
        }

        public void setPaid(String paid) {
            this.paid = paid;
        }

        public String getToPay() {
            return toPay;
        }

        public void setToPay(String toPay) {
            this.toPay = toPay;
        }

        public String getInvoice() {
            return Invoice;
        }

        public void setInvoice(String invoice) {
            Invoice = invoice;
        }
}
