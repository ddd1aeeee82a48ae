package com.milevel.camu.mycamuapp.events;

/**
 * Posted by the QR code scanner with the text it read.
 */
public class QRCodeResultEvent {
    private String resultString;

    public QRCodeResultEvent(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
