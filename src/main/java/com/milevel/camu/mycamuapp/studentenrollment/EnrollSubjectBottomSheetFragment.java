/*
 * Shows one subject's enrolment details in a full-height bottom sheet and drives two background
 * calls from its buttons. onCreateDialog reads the serialized subject, binds the views and fills
 * them from the subject and from static fields of StudentEnrollmentActivity, which must already
 * hold the current student's rules when the sheet opens. The availability button runs
 * GetSlotCapacity and rewrites its own label with the seat count. The enrol button runs
 * EnrollSubject, whose integer result picks the text and colour of the response strip.
 * StudentEnrollmentHelper builds and posts the request and is shared with the withdrawal sheet.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.EnrollSuccessEvent;
import com.milevel.camu.mycamuapp.models.Conflict;
import com.milevel.camu.mycamuapp.models.PreReqResData;
import com.milevel.camu.mycamuapp.models.PreRequisite;
import com.milevel.camu.mycamuapp.models.ScheduleSlots;
import com.milevel.camu.mycamuapp.models.SlotCapacity;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * Bottom sheet to enrol in a subject (argument "toEnrollSub"): the subject, its slot, fee and
 * timings, the enrolment type the rules of StudentEnrollmentActivity allow and the seat count.
 * Enrolling first checks timetable conflicts and prerequisites (/api/studentenrolment/checkConflict,
 * when StudentEnrollmentActivity.CnfltCk is "Y"), then sends the request
 * (/api/studentenrolment/enrolSubj, ApplsFr "A") and posts EnrollSuccessEvent so the list reloads.
 */
public class EnrollSubjectBottomSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = EnrollSubjectBottomSheetFragment.class.getSimpleName();
    /**
     * Supplies the check, enrol and seat-count URLs used by the background tasks.
     */
    private final Constants constants = new Constants();
    /**
     * Set only from the arguments, and every later method reads it without a null check, so the
     * sheet needs a "toEnrollSub" argument.
     */
    private Subjects subject;

    private RecyclerView slotList;
    private TextView txtSubNm, txtSlotNm, txtStaffNm, txtCrdts, txtFees, txtInfoMsg, txtResp;
    private RadioGroup rgEnrollTyp;
    private RadioButton rbFullReg, rbTerminal, rbAllExams;
    private Button btnCancel, btnEnroll, btnChkAvail;
    private LinearLayout layoutInfoBG, layoutRespBG;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because the dialog becomes its parent at setContentView below.
        View contentView = View.inflate(getContext(), R.layout.fragment_enroll_subject_bottom_sheet, null);
        // The subject has to be read before setValues, which dereferences it at once.
        if (getArguments() != null && getArguments().containsKey("toEnrollSub")) {
            subject = (Subjects) getArguments().getSerializable("toEnrollSub");
        }
        // Binding must come before setValues, because setValues writes into the fields assigned
        // here.
        inflateLayouts(contentView);
        setValues();
        dialog.setContentView(contentView);
        // The content view has a parent only after setContentView, so this lookup must stay below
        // it.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) contentView.getParent()));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A sheet swiped fully down is dismissed as a fragment too, so its tasks see
                // isAdded() false and leave the views alone.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    EnrollSubjectBottomSheetFragment.this.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // A peek height equal to the screen height in pixels makes the sheet open at full height
        // rather than half expanded.
        behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        return dialog;
    }

    private void inflateLayouts(View v) {
        slotList = v.findViewById(R.id.listSchedules);
        txtSubNm = v.findViewById(R.id.txtSubjNm);
        txtSlotNm = v.findViewById(R.id.txtSlotNm);
        txtStaffNm = v.findViewById(R.id.txtStaffNm);
        txtCrdts = v.findViewById(R.id.txtCrdts);
        txtFees = v.findViewById(R.id.txtFees);
        rgEnrollTyp = v.findViewById(R.id.rgEnrollTyp);
        rbFullReg = v.findViewById(R.id.rbFullReg);
        rbTerminal = v.findViewById(R.id.rbTerminal);
        rbAllExams = v.findViewById(R.id.rbAllExams);
        layoutInfoBG = v.findViewById(R.id.layoutInfo);
        txtInfoMsg = v.findViewById(R.id.txtInfoMsg);
        layoutRespBG = v.findViewById(R.id.layoutResp);
        txtResp = v.findViewById(R.id.txtRespMsg);
        btnCancel = v.findViewById(R.id.btnCancel);
        btnEnroll = v.findViewById(R.id.btnEnroll);
        btnChkAvail = v.findViewById(R.id.btnchkAvail);
        // All three buttons go to onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnEnroll.setOnClickListener(this);
        btnChkAvail.setOnClickListener(this);
    }

    private void setValues() {
        // Slot and staff come from the first schedule, so the subject needs at least one; an empty
        // list throws here.
        txtSubNm.setText(subject.getSubCd() + "-" + subject.getSubjNm());
        txtSlotNm.setText(": " + subject.getSchedls().get(0).getSecNm());
        txtStaffNm.setText(": " + subject.getSchedls().get(0).getStaffNm());
        txtCrdts.setText(": " + subject.getCrdts());
        // Uses the first fee entry; a missing or empty list, or a null first fee, shows ": NA".
        if (subject.getEnrlFee() != null && subject.getEnrlFee().size() > 0 && subject.getEnrlFee().get(0).getFee() != null)
            txtFees.setText(": " + subject.getEnrlFee().get(0).getFee());
        else
            txtFees.setText(": NA");

        // The timings of the semester itself (the second entry) as the cancel sheet shows them; a
        // subject with only one entry shows that one.
        slotList.setLayoutManager(new LinearLayoutManager(getContext()));
        slotList.setNestedScrollingEnabled(false);
        List<ScheduleSlots> timings = subject.getSchdlTimings();
        if (timings != null && timings.size() > 0) {
            ScheduleSlots slots = timings.get(timings.size() > 1 ? 1 : 0);
            // The adapter is set only when the chosen entry has day rows, so otherwise the list
            // stays empty.
            if (slots.getDaySchdl() != null && slots.getDaySchdl().size() > 0)
                slotList.setAdapter(new EnrollmentBottomsheetSlotRecyclerAdapter(slots.getDaySchdl()));
        }

        // Full registration and the exam-only types are offered as the subject checks of
        // EnrollableSubjectRecyclerAdapter left them.
        rbFullReg.setEnabled(StudentEnrollmentActivity.isFullRegAllowed);
        rbTerminal.setEnabled(StudentEnrollmentActivity.isOthRegAllowed);
        rbAllExams.setEnabled(StudentEnrollmentActivity.isOthRegAllowed);
        // Picks a default type: full registration if allowed, otherwise Terminal; with neither
        // allowed nothing is checked, and the hidden button below stops an enrolment.
        if (StudentEnrollmentActivity.isFullRegAllowed)
            rbFullReg.setChecked(true);
        else if (StudentEnrollmentActivity.isOthRegAllowed)
            rbTerminal.setChecked(true);

        String info = StudentEnrollmentActivity.infoMsg;
        // When at least one type is not allowed, the reason joins the info text on a new line; for
        // example info "A" and reason "B" give "A\nB", and info null gives just "B".
        if (!StudentEnrollmentActivity.isFullRegAllowed || !StudentEnrollmentActivity.isOthRegAllowed) {
            info = info == null ? StudentEnrollmentActivity.reason : info + "\n" + StudentEnrollmentActivity.reason;
        }
        // With no info text and no reason the info panel stays hidden.
        if (info != null) {
            layoutInfoBG.setVisibility(View.VISIBLE);
            txtInfoMsg.setText(info);
        }

        // A student who may not enrol at all gets the button hidden and the reason in red; when
        // only the types are blocked, the button is hidden and the reason is already in the info
        // panel.
        if (!StudentEnrollmentActivity.canEnroll) {
            btnEnroll.setVisibility(View.GONE);
            showMsgs(StudentEnrollmentActivity.reason, true);
        } else if (!StudentEnrollmentActivity.isFullRegAllowed && !StudentEnrollmentActivity.isOthRegAllowed) {
            btnEnroll.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the checked radio button to the code the server expects; no selection, or full
     * registration, yields "FullReg".
     */
    private String getSelectedEnTyp() {
        int checked = rgEnrollTyp.getCheckedRadioButtonId();
        if (checked == R.id.rbTerminal) return "TRMNL";
        if (checked == R.id.rbAllExams) return "ALLEx";
        return "FullReg";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnchkAvail:
                // Runs on the thread pool, so a seat check does not wait behind an enrol task on
                // the serial executor.
                new GetSlotCapacity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.btnEnroll:
                // The selected type reaches doInBackground as params[0].
                new EnrollSubject().execute(getSelectedEnTyp());
                break;
        }
    }

    /**
     * Shared by setValues and EnrollSubject; red marks a refusal or error, green a success.
     */
    private void showMsgs(String msg, boolean isErr) {
        layoutRespBG.setVisibility(View.VISIBLE);
        layoutRespBG.setBackgroundColor(getResources().getColor(isErr ? R.color.material_red_bg : R.color.material_green_bg));
        txtResp.setText(msg);
    }

    private class GetSlotCapacity extends AsyncTask<Integer, Integer, SlotCapacity> {
        @Override
        protected SlotCapacity doInBackground(Integer... params) {
            try {
                JSONObject subjDtls = new JSONObject();
                // Every id is sent as a string: the institution from the current user, the rest
                // from the first schedule and the subject.
                subjDtls.put("InId", String.valueOf(MyCamuApplication.getInstance().getCurrentUser().getInId()));
                subjDtls.put("AcYr", String.valueOf(subject.getSchedls().get(0).getAcYr()));
                subjDtls.put("PrID", String.valueOf(subject.getSchedls().get(0).getPrID()));
                subjDtls.put("CrID", String.valueOf(subject.getSchedls().get(0).getCrID()));
                subjDtls.put("DeptID", String.valueOf(subject.getSchedls().get(0).getDeptID()));
                subjDtls.put("SemID", String.valueOf(subject.getSchedls().get(0).getSemID()));
                subjDtls.put("SecID", String.valueOf(subject.getSchedls().get(0).getSecID()));
                subjDtls.put("SubjId", String.valueOf(subject.getSubjId()));
                // Null comes back on no network, a failed call or a reply without data; an
                // exception while building the JSON also ends as null.
                return StudentEnrollmentHelper.getSlotCapacity(getContext(), subjDtls.toString());
            } catch (Exception e) {
                Log.d(TAG, "slot query not built", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(SlotCapacity slotCapacity) {
            // The sheet may have been dismissed while the call ran, and a null result leaves the
            // label as it was.
            if (slotCapacity != null && isAdded()) {
                btnChkAvail.setText("Check Availabilty : " + slotCapacity.getCount() + "/" + slotCapacity.getCpcty() + " enrolled");
            }
        }
    }

    /**
     * Gson targets for the conflict check reply, shaped as output.data with conflicts and preReq;
     * field names must match the JSON keys.
     */
    private class ConflictWrapper {
        ConflictOutput output;
    }

    private class ConflictOutput {
        ConflictData data;
    }

    private class ConflictData {
        List<Conflict> conflicts;
        PreReqResData preReq;
    }

    /**
     * Result codes: 1 a status came back, 2 refused by the conflict / prerequisite check (message
     * in refusal), 0 no usable reply, -1 exception, -7 no network.
     */
    private class EnrollSubject extends AsyncTask<String, Integer, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; refusal is set only for code 2, and
         * warning holds a prerequisite note that does not block.
         */
        ProgressDialog dialog;
        StudentEnrollmentHelper.EnrollResult result;
        String refusal, warning;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
            dialog.setCancelable(true);
            dialog.setMessage("Enrolling...");
            dialog.show();
            // Hides the response from an earlier attempt before the new one starts.
            layoutRespBG.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Without a network no request is built and the -7 toast follows.
            if (!NetworkUtil.isInternetAvailable()) return -7;
            try {
                // One request object serves both the conflict check and the enrolment, so both
                // calls carry the same fields.
                StudentEnrollmentHelper.EnrollRequest request = StudentEnrollmentHelper.getEnrollRequest(subject, "A", params[0]);
                // When CnfltCk is anything but "Y", the check is skipped and the enrolment is
                // posted directly.
                if ("Y".equals(StudentEnrollmentActivity.CnfltCk)) {
                    HttpRequest check = HttpRequest
                            .post(constants.getURL_POST_CHECK_PREREQ_CONFLICT()).header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(new Gson().toJson(request));
                    // A non-2xx check reply ends with 0, and no enrolment is attempted.
                    if (!check.ok()) return 0;
                    ConflictWrapper wrapper = new Gson().fromJson(check.body(), ConflictWrapper.class);
                    // A reply missing any level of output.data also counts as unusable.
                    if (wrapper == null || wrapper.output == null || wrapper.output.data == null) return 0;
                    refusal = getRefusal(wrapper.output.data);
                    // Any conflict, mandatory prerequisite or CGPA refusal stops here, before the
                    // enrolment is posted.
                    if (refusal != null) return 2;
                    // Kept only to append to a success message.
                    if (wrapper.output.data.preReq != null) warning = wrapper.output.data.preReq.getWarnMsg();
                }
                result = StudentEnrollmentHelper.postEnrollRequest(constants.getURL_POST_ENROLL_SUBJECT_REQ(), request);
                // A status of any kind gives 1; onPostExecute decides between success and refusal.
                return result != null && result.status != null ? 1 : 0;
            } catch (Exception e) {
                Log.d(TAG, "enroll failed", e);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Dismisses the progress dialog only while it shows and the activity is alive, so no
            // dismiss touches a finished window.
            if (dialog != null && dialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                dialog.dismiss();
            }
            // After dismissal the fragment may be detached, and then none of its views or
            // resources may be touched.
            if (!isAdded()) return;
            switch (code) {
                case -7:
                    Toast.makeText(getContext(), "No internet. Please try again later...", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    showMsgs(refusal, true);
                    break;
                case 1:
                    // Codes "1" to "5" count as success; for example "4" with warning "W" shows
                    // "Enrolled successfully\nW" in green, hides the button so the subject cannot
                    // be sent twice, and tells the list to reload.
                    if (StudentEnrollmentHelper.isSuccess(result.status)) {
                        btnEnroll.setVisibility(View.GONE);
                        String msg = StudentEnrollmentHelper.RESULT_MSGS.get(result.status);
                        showMsgs(warning != null ? msg + "\n" + warning : msg, false);
                        EventBus.getDefault().post(new EnrollSuccessEvent(true));
                    } else {
                        // For a refusal, the known text for the code is shown, else the server's
                        // msg, else a generic message.
                        String msg = StudentEnrollmentHelper.RESULT_MSGS.get(result.status);
                        showMsgs(msg != null ? msg : result.msg != null ? result.msg : "Unknown error!!!", true);
                    }
                    break;
                // Covers 0 (no usable reply) and -1 (exception).
                default:
                    showMsgs("Unknown error!!!", true);
                    break;
            }
        }
    }

    /**
     * Why the subject cannot be taken: a class at the same time as a chosen subject, a mandatory
     * prerequisite not completed, or a CGPA below the minimum; null when none applies.
     */
    private String getRefusal(ConflictData data) {
        // Gathers every reason as separate lines; for example one conflict plus one mandatory
        // prerequisite gives "Timetable conflict with:\nMath (A) Mon 9 - 10\nPrerequisite not
        // completed: Physics".
        StringBuilder msg = new StringBuilder();
        if (data.conflicts != null && data.conflicts.size() > 0) {
            msg.append("Timetable conflict with:");
            for (Conflict c : data.conflicts) {
                msg.append("\n").append(c.getSubjNm()).append(" (").append(c.getSecNm()).append(") ")
                        .append(c.getDay()).append(" ").append(c.getFrTime()).append(" - ").append(c.getToTime());
            }
        }
        if (data.preReq != null) {
            if (data.preReq.getPrereq() != null) {
                for (PreRequisite p : data.preReq.getPrereq()) {
                    // Only mandatory prerequisites refuse the enrolment; the others are ignored
                    // here.
                    if ("Y".equals(p.getMndary())) {
                        // A newline is added only when earlier text exists, so the message never
                        // starts with a blank line.
                        msg.append(msg.length() > 0 ? "\n" : "").append("Prerequisite not completed: ").append(p.getSubjNm());
                    }
                }
            }
            if (data.preReq.isCGPALess()) {
                msg.append(msg.length() > 0 ? "\n" : "").append("CGPA is less than the minimum ").append(data.preReq.getMinReq());
            }
        }
        // An empty builder gives null, which doInBackground reads as no refusal.
        return msg.length() > 0 ? msg.toString() : null;
    }
}
