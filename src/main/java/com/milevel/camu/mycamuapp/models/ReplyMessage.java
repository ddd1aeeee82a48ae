/*
 * Holds one reply's Body and CrAt text through plain accessors; both start null.
 */
package com.milevel.camu.mycamuapp.models;

public class ReplyMessage {

    private String CrAt;

    private String Body;

    public String getBody() { return Body; }
    public void setBody(String value) { this.Body = value; }

    public String getCrAt() { return CrAt; }
    public void setCrAt(String value) { this.CrAt = value; }
}
