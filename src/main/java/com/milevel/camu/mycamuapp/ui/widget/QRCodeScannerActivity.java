package com.milevel.camu.mycamuapp.ui.widget;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.MyCamuBaseActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.QRCodeResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Reads the QR code of a class for QR attendance and hands its text to TimeTableNewFragment
 * through QRCodeResultEvent, then closes. The host has no camera, so the code's text is what the
 * user enters and confirms here.
 */
public class QRCodeScannerActivity extends MyCamuBaseActivity {

    CoordinatorLayout mRootLayout;
    EditText mEdtQRCode;
    Button mBtnConfirm;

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
        mEdtQRCode = findViewById(R.id.edtQRCode);
        mBtnConfirm = findViewById(R.id.btnConfirmQRCode);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resultString = mEdtQRCode.getText().toString().trim();
                if (resultString.isEmpty()) {
                    Snackbar.make(mRootLayout, getResources().getString(R.string.message_no_qr_code_read),
                            Snackbar.LENGTH_LONG).show();
                    return;
                }
                EventBus.getDefault().post(new QRCodeResultEvent(resultString));
                finish();
            }
        });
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
