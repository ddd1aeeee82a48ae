/*
 * Lets the user pick an image and decodes a QR code from its pixels with zxing. On success it
 * posts the text as a QRCodeResultEvent on the default EventBus and closes. On failure it shows a
 * Snackbar and stays open for another try. The up arrow closes it without a result.
 */
package com.milevel.camu.mycamuapp.ui.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milevel.camu.mycamuapp.MyCamuBaseActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.QRCodeResultEvent;

import de.greenrobot.event.EventBus;

import java.io.InputStream;

/**
 * Reads the QR code of a class for QR attendance and hands its text to TimeTableNewFragment
 * through QRCodeResultEvent, then closes. The host has no camera, so the frame to decode is a
 * picture the user picks; zxing's QRCodeReader decodes it.
 */
public class QRCodeScannerActivity extends MyCamuBaseActivity {

    /**
     * Request code that ties the picker's answer in onActivityResult to the request made by the
     * Scan button.
     */
    private static final int PICK_FRAME = 1;

    CoordinatorLayout mRootLayout;
    Button mBtnScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_scan_qr_code));
        }

        mRootLayout = findViewById(R.id.rootLayout);
        mBtnScan = findViewById(R.id.btnScanQRCode);
        mBtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FRAME);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored silently,
        // with no Snackbar.
        if (requestCode != PICK_FRAME || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String resultString = decode(data.getData());
        if (resultString == null) {
            Snackbar.make(mRootLayout, getResources().getString(R.string.message_no_qr_code_read),
                    Snackbar.LENGTH_LONG).show();
            return;
        }
        // The post is reached only with a non-null text, so every event carries a decoded code.
        EventBus.getDefault().post(new QRCodeResultEvent(resultString));
        finish();
    }

    /**
     * The text of the QR code in the frame, or null when the frame cannot be read or holds none.
     */
    private String decode(Uri frame) {
        try (InputStream in = getContentResolver().openInputStream(frame)) {
            // decodeStream yields null for content that is not an image; getWidth below then
            // throws, and the catch turns that into a null result like any other failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Holds one ARGB int per pixel, row by row, as RGBLuminanceSource expects; a 1000x800
            // picture needs 800,000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // QRCodeReader throws when it finds no code, so text is returned only after a
            // successful read.
            return new QRCodeReader().decode(image).getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
