/*
 * Holds two int values, Cpcty and count, both starting at 0; nothing ties count to Cpcty, so any
 * values are stored as given.
 */
package com.milevel.camu.mycamuapp.models;

public class SlotCapacity {

    private int Cpcty;

    private int count;

    public int getCpcty() {
        return Cpcty;
    }

    public void setCpcty(int value) {
        this.Cpcty = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
