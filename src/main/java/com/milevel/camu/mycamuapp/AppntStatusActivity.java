/*
 * Shows one appointment's details and status and lets the user cancel it. onCreate fills the
 * screen from the intent extras. GetAppntStatus then posts the user's InId and login id, receives
 * all of the user's appointments and keeps the one whose _id equals appntId; showAppointment
 * overwrites the fields and sets the status label, its colour and whether cancel is visible.
 * Cancelling goes through a confirmation dialog, CancelAppnt posts the id, and on success
 * GetAppntStatus runs again. An error from either task opens a bottom dialog with a fixed message.
 */
package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import static com.github.kevinsawicki.http.HttpRequest.post;

/**
 * Status of a booked appointment. BookAppointmentActivity opens it with the new appointment's id
 * (appntId) and the staff name, date and time that were booked. The appointment is looked up among
 * the signed-in user's appointments; a pending or approved one can be cancelled here.
 */
public class AppntStatusActivity extends MyCamuBaseActivity implements View.OnClickListener {

    /**
     * Status codes as the server sends them in Appointment.Status. Any other value, null included,
     * is shown as pending.
     */
    private static final String STATUS_PENDING = "P";
    private static final String STATUS_APPROVED = "A";
    private static final String STATUS_REJECTED = "R";
    private static final String STATUS_CANCELLED = "C";

    private Constants constants;
    /**
     * Read once in onCreate; both query builders use its InId and _id.
     */
    private User user;
    /**
     * appntId picks the appointment out of the server's list and is the _id sent to cancel it. The
     * other three only fill the screen until the server's copy arrives.
     */
    private String appntId, stffNm, date, time;
    private TextView txtStaffName, txtDate, txtTime, txtPurpose, txtStatus, txtRemarks, cancelAppnt;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appnt_status);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        constants = new Constants();
        user = MyCamuApplication.getInstance().getCurrentUser();

        txtStaffName = findViewById(R.id.txtStaffName);
        txtDate = findViewById(R.id.txtDate);
        txtTime = findViewById(R.id.txtTime);
        txtPurpose = findViewById(R.id.txtPurpose);
        txtStatus = findViewById(R.id.txtStatus);
        txtRemarks = findViewById(R.id.txtRemarks);
        cancelAppnt = findViewById(R.id.cancelAppnt);
        progressBar = findViewById(R.id.progressBar);
        cancelAppnt.setOnClickListener(this);

        appntId = getIntent().getStringExtra("appntId");
        stffNm = getIntent().getStringExtra("stffNm");
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");

        // What was booked is shown at once; the status comes from the server.
        showText(txtStaffName, stffNm);
        showText(txtDate, MyCamuUtils.getDisplayDateString(date));
        showText(txtTime, time);
        // This pending label is a placeholder until GetAppntStatus completes, and it stays if the
        // fetch fails.
        txtStatus.setText(R.string.appnt_status_pending);

        new GetAppntStatus().execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelAppnt) {
            // Only the positive button has a callback here, and it starts CancelAppnt; no action
            // is set for the negative button.
            new BottomDialog.Builder(this)
                    .setTitle(R.string.alert_label)
                    .setContent(R.string.appnt_cancel_confirm)
                    .setPositiveText(R.string.reg_ok)
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white)
                    .setNegativeText(R.string.cancel_appoinment)
                    .setNegativeTextColorResource(R.color.colorPrimaryText)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            new CancelAppnt().execute();
                        }
                    })
                    .show();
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

    private void showText(TextView textView, String value) {
        // Null or empty values show as " - " so no label is left blank.
        textView.setText(value != null && value.length() > 0 ? value : " - ");
    }

    private void showAppointment(Appointment appointment) {
        // A null staff name keeps the one passed in the intent. Every other field is replaced,
        // with " - " where the server sent nothing.
        if (appointment.StfNm != null) {
            showText(txtStaffName, appointment.StfNm);
        }
        showText(txtDate, MyCamuUtils.getDisplayDateString(appointment.ForDate));
        showText(txtTime, appointment.MeetTime);
        showText(txtPurpose, appointment.Purpose);
        showText(txtRemarks, appointment.rmks);

        // Example: Status "X" reaches the final else, so the label reads pending in the pending
        // colour. The cancel button is still hidden, because only "P" and "A" show it.
        String status = appointment.Status;
        if (STATUS_APPROVED.equals(status)) {
            txtStatus.setText(R.string.appnt_status_approved);
            txtStatus.setTextColor(getResources().getColor(R.color.colorAccepted));
        } else if (STATUS_REJECTED.equals(status)) {
            txtStatus.setText(R.string.appnt_status_rejected);
            txtStatus.setTextColor(getResources().getColor(R.color.red_error));
        } else if (STATUS_CANCELLED.equals(status)) {
            txtStatus.setText(R.string.appnt_status_cancelled);
            txtStatus.setTextColor(getResources().getColor(R.color.colorSecondaryText));
        } else {
            txtStatus.setText(R.string.appnt_status_pending);
            txtStatus.setTextColor(getResources().getColor(R.color.colorPending));
        }
        // Only an appointment that still holds its slot can be cancelled.
        cancelAppnt.setVisibility(STATUS_PENDING.equals(status) || STATUS_APPROVED.equals(status) ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a string resource id; both tasks use it for their network and generic error messages.
     */
    public void shwInfo(int message) {
        new BottomDialog.Builder(this)
                .setTitle(R.string.alert_label)
                .setContent(message)
                .setPositiveText(R.string.reg_ok)
                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                .setPositiveTextColorResource(android.R.color.white)
                .show();
    }

    /**
     * Called inside doInBackground, so a null user throws there and the task's catch turns it into
     * result 0. Returns null if a put throws JSONException.
     */
    private String getAppntQuery() {
        String query = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Both ids are sent as JSON strings through String.valueOf, whatever their Java type.
            jsonObject.put("InId", String.valueOf(user.getInId()));
            jsonObject.put("LgnId", String.valueOf(user.get_id()));
            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Same body as getAppntQuery with the appointment's _id added.
     */
    private String getCancelQuery() {
        String query = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_id", String.valueOf(appntId));
            jsonObject.put("InId", String.valueOf(user.getInId()));
            jsonObject.put("LgnId", String.valueOf(user.get_id()));
            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Result codes as in BookAppointmentActivity: 1 success, 0 a non-OK response or an exception,
     * -1 no network.
     */
    private class GetAppntStatus extends AsyncTask<String, Integer, Integer> {
        /**
         * Stays null unless a listed appointment matches appntId, and onPostExecute treats null as
         * not found.
         */
        private Appointment appointment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getGET_MY_APPOINTMENTS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getAppntQuery());
                    if (request.ok()) {
                        AppntWrapper wrapper = new Gson().fromJson(request.body(), AppntWrapper.class);
                        // A body without output or data still returns 1, so it ends in the
                        // not-found branch and not in the error dialog.
                        if (wrapper != null && wrapper.output != null && wrapper.output.data != null) {
                            for (Appointment a : wrapper.output.data) {
                                // There is no break, so if two entries shared the id, the last one
                                // would be kept.
                                if (a._id != null && a._id.equals(appntId)) {
                                    appointment = a;
                                }
                            }
                        }
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-OK response and after any exception.
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer == 1) {
                if (appointment != null) {
                    showAppointment(appointment);
                } else {
                    // Not among the user's appointments (any more): say so in place of a status.
                    txtStatus.setText(R.string.appnt_not_found);
                    cancelAppnt.setVisibility(View.GONE);
                }
            } else if (integer == -1) {
                shwInfo(R.string.no_network);
            } else {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /**
     * Posts getCancelQuery and reports only success or failure. The new status comes from the
     * GetAppntStatus that follows, which shows the progress bar again.
     */
    private class CancelAppnt extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getPOST_CANCEL_APPNT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getCancelQuery());
                    if (request.ok()) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            if (integer == 1) {
                // The list call shows the appointment as it is now (cancelled).
                new GetAppntStatus().execute();
            } else if (integer == -1) {
                shwInfo(R.string.no_network);
            } else {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /*Inner classes for the
     * JSON to pojo transformation: {"output":{"data":[appointment]}}*/
    class AppntWrapper {
        AppntOutput output;
    }

    class AppntOutput {
        List<Appointment> data;
    }

    /**
     * Gson fills these fields by name, so keys missing from the reply leave fields null; showText
     * and the status fallback handle those nulls.
     */
    class Appointment {
        String _id;
        String StfNm;
        String ForDate;
        String MeetTime;
        String Purpose;
        String Status;
        String rmks;
    }
}
