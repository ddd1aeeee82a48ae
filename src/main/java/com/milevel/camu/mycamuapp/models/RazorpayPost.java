package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;

/**
 * The order the server prepares for the Razorpay checkout: name, description, order id, amount in
 * the currency's smallest unit, logo path (relative to the server), prefill and notes. Held by
 * the Serializable online-pay data that travels in an Intent, so it is Serializable.
 */
public class RazorpayPost implements Serializable {
    private String name;
    private String description;
    private String order_id;
    private long amount;
    private String image;
    private Prefill prefill;
    private Notes notes;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOrder_id() {
        return order_id;
    }

    public long getAmount() {
        return amount;
    }

    public String getImage() {
        return image;
    }

    public Prefill getPrefill() {
        return prefill;
    }

    public Notes getNotes() {
        return notes;
    }

    public static class Prefill implements Serializable {
        private String contact;
        private String email;
        private String name;

        public String getContact() {
            return contact;
        }

        public String getEmail() {
            return email;
        }

        public String getName() {
            return name;
        }
    }

    public static class Notes implements Serializable {
        private String refID;

        public String getRefID() {
            return refID;
        }
    }
}
