/*
 * Shows an enrolled subject in a full-height bottom sheet and posts its withdrawal from one
 * background task. onCreateDialog reads the serialized subject, binds the views and calls
 * setValues, which also reads StudentEnrollmentActivity.canWithdraw and reasonWithdraw; these
 * static fields must be set before the sheet opens. The withdraw button runs WithdrawSubject,
 * which reuses StudentEnrollmentHelper to build the request with the subject's current enrolment
 * type and post it. The result code then picks the message and decides whether the list is told to
 * reload.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.EnrollSuccessEvent;
import com.milevel.camu.mycamuapp.models.ScheduleSlots;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Bottom sheet to withdraw from an enrolled subject (argument "toEnrollSub"): the subject, its
 * slot, enrolment type and timings. Withdrawing sends the enrolment request with ApplsFr "C"
 * (/api/studentenrolment/enrolSubj) unless the withdrawal period is over
 * (StudentEnrollmentActivity.canWithdraw), and posts EnrollSuccessEvent so the list reloads.
 */
public class WithdrawSubjectBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = WithdrawSubjectBottomSheetFragment.class.getSimpleName();
    /**
     * Supplies the enrol-request URL that the withdrawal is posted to.
     */
    private final Constants constants = new Constants();
    /**
     * Set only from the arguments and then read without a null check, so the sheet needs a
     * "toEnrollSub" argument.
     */
    private Subjects subject;

    private RecyclerView slotList;
    private TextView txtSubNm, txtSlotNm, txtStaffNm, txtEnrollTyp, txtCrdts, txtResp;
    private Button btnCancel, btnWithdraw;
    private LinearLayout layoutRespBG;

    /**
     * Maps the three type codes that the enrolment sheet sends to display labels; for example
     * "TRMNL" shows "Terminal Only".
     */
    private final HashMap<String, String> enTypCodes = new HashMap<String, String>() {
        {
            put("FullReg", "Full Registration");
            put("TRMNL", "Terminal Only");
            put("ALLEx", "All Exams");
        }
    };

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_withdraw_subject_bottom_sheet, null);
        // The subject must be read before setValues runs below.
        if (getArguments() != null && getArguments().containsKey("toEnrollSub")) {
            subject = (Subjects) getArguments().getSerializable("toEnrollSub");
        }
        slotList = contentView.findViewById(R.id.listSchedules);
        txtSubNm = contentView.findViewById(R.id.txtSubjNm);
        txtSlotNm = contentView.findViewById(R.id.txtSlotNm);
        txtStaffNm = contentView.findViewById(R.id.txtStaffNm);
        txtEnrollTyp = contentView.findViewById(R.id.txtEnrollTyp);
        txtCrdts = contentView.findViewById(R.id.txtCrdts);
        layoutRespBG = contentView.findViewById(R.id.layoutResp);
        txtResp = contentView.findViewById(R.id.txtRespMsg);
        btnCancel = contentView.findViewById(R.id.btnCancel);
        btnWithdraw = contentView.findViewById(R.id.btnWithdraw);
        btnCancel.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        // Runs after every view is bound, because it writes into all of them.
        setValues();
        dialog.setContentView(contentView);
        // The content view gets a parent only from setContentView, so this lookup has to come
        // after it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) contentView.getParent()));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A sheet swiped away is dismissed, so its task then finds isAdded() false.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    WithdrawSubjectBottomSheetFragment.this.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // A peek height equal to the screen height opens the sheet at full height.
        behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        return dialog;
    }

    private void setValues() {
        txtSubNm.setText(subject.getSubCd() + "-" + subject.getSubjNm());
        // Slot and staff come from the first schedule, which must exist.
        txtSlotNm.setText(": " + subject.getSchedls().get(0).getSecNm());
        txtStaffNm.setText(": " + subject.getSchedls().get(0).getStaffNm());
        txtCrdts.setText(": " + subject.getCrdts());
        // A null or unknown type code shows "NA".
        txtEnrollTyp.setText(enTypCodes.get(subject.getEnTyp()) != null ? enTypCodes.get(subject.getEnTyp()) : "NA");

        slotList.setLayoutManager(new LinearLayoutManager(getContext()));
        slotList.setNestedScrollingEnabled(false);
        List<ScheduleSlots> timings = subject.getSchdlTimings();
        if (timings != null && timings.size() > 0) {
            // Same choice as the enrolment sheet: the second timings entry when there is more than
            // one, else the only one.
            ScheduleSlots slots = timings.get(timings.size() > 1 ? 1 : 0);
            if (slots.getDaySchdl() != null && slots.getDaySchdl().size() > 0)
                slotList.setAdapter(new EnrollmentBottomsheetSlotRecyclerAdapter(slots.getDaySchdl()));
        }

        // When the withdrawal period is closed, the button is hidden and the reason shows in red
        // at once.
        if (!StudentEnrollmentActivity.canWithdraw) {
            btnWithdraw.setVisibility(View.GONE);
            showMsgs(StudentEnrollmentActivity.reasonWithdraw, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnWithdraw:
                // Runs on the default serial executor with no parameters; the subject is read from
                // the field.
                new WithdrawSubject().execute();
                break;
        }
    }

    private void showMsgs(String msg, boolean isErr) {
        layoutRespBG.setVisibility(View.VISIBLE);
        layoutRespBG.setBackgroundColor(getResources().getColor(isErr ? R.color.material_red_bg : R.color.material_green_bg));
        txtResp.setText(msg);
    }

    /**
     * Result codes: 1 a status came back, 0 no usable reply, -1 exception, -7 no network.
     */
    private class WithdrawSubject extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog dialog;
        StudentEnrollmentHelper.EnrollResult result;

        @Override
        protected void onPreExecute() {
            // Built from the hosting activity, which it needs to show its window.
            dialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
            dialog.setCancelable(true);
            dialog.setMessage("Withdrawing...");
            dialog.show();
            // Clears any earlier response before this attempt.
            layoutRespBG.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // Without a network nothing is posted and the -7 toast follows.
            if (!NetworkUtil.isInternetAvailable()) return -7;
            try {
                // ApplsFr "C" plus the subject's own enrolment type, so the server withdraws the
                // same registration that was made.
                result = StudentEnrollmentHelper.postEnrollRequest(constants.getURL_POST_ENROLL_SUBJECT_REQ(),
                        StudentEnrollmentHelper.getEnrollRequest(subject, "C", subject.getEnTyp()));
                // Any status, success or refusal, gives 1; a missing reply or status gives 0.
                return result != null && result.status != null ? 1 : 0;
            } catch (Exception e) {
                Log.d(TAG, "withdraw failed", e);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Dismisses the dialog only while it shows and the activity is alive.
            if (dialog != null && dialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                dialog.dismiss();
            }
            // A detached fragment must not touch its views or resources.
            if (!isAdded()) return;
            if (code == -7) {
                Toast.makeText(getContext(), "No internet. Please try again later...", Toast.LENGTH_SHORT).show();
            } else if (code == 1 && StudentEnrollmentHelper.isSuccess(result.status)) {
                btnWithdraw.setVisibility(View.GONE);
                showMsgs(StudentEnrollmentHelper.RESULT_MSGS.get(result.status), false);
                EventBus.getDefault().post(new EnrollSuccessEvent(true));
            } else if (code == 1) {
                String msg = StudentEnrollmentHelper.RESULT_MSGS.get(result.status);
                showMsgs(msg != null ? msg : result.msg != null ? result.msg : "Unknown error!!!", true);
            } else {
                showMsgs("Unknown error!!!", true);
            }
        }
    }
}
