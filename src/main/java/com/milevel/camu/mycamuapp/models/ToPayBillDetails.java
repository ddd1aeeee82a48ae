package com.milevel.camu.mycamuapp.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The bills chosen for payment and the total outstanding amount, handed to the payment screen as
 * an Intent extra.
 */
public class ToPayBillDetails implements Serializable {
    private List<Bill> unpaidBills = new ArrayList<>();
    private Double outStandingAmount;

    public List<Bill> getUnpaidBills() {
        return unpaidBills;
    }

    public void setOutStandingAmount(Double outStandingAmount) {
        this.outStandingAmount = outStandingAmount;
    }
}
