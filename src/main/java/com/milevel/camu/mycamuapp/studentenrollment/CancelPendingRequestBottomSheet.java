/*
 * Shows a subject passed in through the "toEnrollSub" argument in a bottom sheet, with its
 * section, staff, enrollment type and slot timings, and lets the student close it, check slot
 * capacity, or withdraw the pending request. onCreateDialog reads the argument, binds views, wires
 * clicks and fills values, and every later callback relies on those bound views and the subject.
 * The capacity check and the withdrawal each run on an AsyncTask whose result field is written in
 * the background and read in onPostExecute on the UI thread. The withdrawal posts a
 * Gson-serialized request built from the subject and the current student, parses the output
 * wrapper, and maps the returned status code to a message, posting an EnrollSuccessEvent on
 * EventBus so listeners can refresh.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.EnrollSuccessEvent;
import com.milevel.camu.mycamuapp.models.ScheduleSlots;
import com.milevel.camu.mycamuapp.models.Schedules;
import com.milevel.camu.mycamuapp.models.SlotCapacity;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class CancelPendingRequestBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Application singleton; supplies the current user, student and progression used to fill
     * request fields.
     */
    private final MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private RecyclerView slotList;
    private TextView txtSubNm, txtSlotNm, txtStaffNm, txtEnrollTyp, txtInfoMsg;
    private Subjects subject;
    private Button btnCancel, btnWithdraw, btnChkAvail;
    private TextView txtFees, txtResp, txtSts;
    private final Constants constants = new Constants();
    private LinearLayout layoutRespBG, layoutInfoBG;

    private ImageView imgRefresh;

    /**
     * Maps server status codes to user messages for showMsgForCode; any code not in this map, such
     * as the "-2" used for failures, shows "Unknown error!!!" on a red background.
     */
    private final HashMap<String, String> errCodeMsgs = new HashMap<String, String>(){
        {
            put("1", "Cancellation under process");
            put("2", "Cancellation successful");
            put("3", "Withdrawn successful");

        }
    };

    private final String[] enTypValues = {"Full Registration", "Terminal Only", "All Exams"};
    /**
     * Translates the subject's enrollment type code into display text; setValues shows "NA" for
     * any code not present here, including a null type.
     */
    private final HashMap<String, String> enTypCodes = new HashMap<String, String>(){
        {
            put("FullReg", "Full Registration");
            put("TRMNL", "Terminal Only");
            put("ALLEx", "All Exams");
        }
    };

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Let super build the BottomSheetDialog first so this method can set its content and reach
        // its behaviour.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_cancel_pending_request_bottom_sheet, null);
        // The argument is a precondition: setValues and both requests read subject without a null
        // check.
        if(getArguments() != null && getArguments().containsKey("toEnrollSub")) {
            subject = (Subjects) getArguments().getSerializable("toEnrollSub");
        }
        // Order matters: views must be found before listeners are attached and values are filled.
        inflateLayouts(contentView);
        setOnlickListeners();
        setValues();
        dialog.setContentView(contentView);
        // The sheet container is the parent of contentView, which exists only after setContentView
        // has added it to the dialog, so this must follow the line above.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(((View) contentView.getParent()));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet fully down hides it; dismissing the fragment here keeps the
                // fragment in step with its dialog.
                if(BottomSheetBehavior.STATE_HIDDEN == newState) {
                    CancelPendingRequestBottomSheet.this.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // open the sheet at full screen height
        behavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns super's view unchanged; the visible content is supplied through the dialog in
        // onCreateDialog instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Caches view references from the inflated content; every id must exist in the layout or later
     * calls on these fields fail on null.
     */
    private void inflateLayouts(View v) {
        this.slotList = v.findViewById(R.id.listSchedules);
        this.txtSubNm = v.findViewById(R.id.txtSubjNm);
        this.txtSlotNm = v.findViewById(R.id.txtSlotNm);
        this.txtStaffNm = v.findViewById(R.id.txtStaffNm);
        this.txtEnrollTyp = v.findViewById(R.id.txtEnrollTyp);
        this.txtFees = v.findViewById(R.id.txtFees);
        this.btnCancel = v.findViewById(R.id.btnCancel);
        this.btnWithdraw = v.findViewById(R.id.btnWithdraw);
        this.btnChkAvail = v.findViewById(R.id.btnchkAvail);
        this.imgRefresh = v.findViewById(R.id.imgRefresh);
        this.txtResp = v.findViewById(R.id.txtRespMsg);
        this.layoutRespBG = v.findViewById(R.id.layoutResp);
        this.txtSts = v.findViewById(R.id.status);
        this.layoutInfoBG = v.findViewById(R.id.layoutInfo);
        this.txtInfoMsg = v.findViewById(R.id.txtInfoMsg);
    }

    /**
     * All three buttons route to this fragment's onClick, which switches on the view id.
     */
    private void setOnlickListeners() {
        this.btnWithdraw.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
        this.btnChkAvail.setOnClickListener(this);
    }

    private void setValues(){
        this.imgRefresh.setImageDrawable(
                new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_autorenew).colorRes(R.color.colorPrimaryText));
        // Header reads code, hyphen, name; for example code MA101 and name Algebra give
        // "MA101-Algebra".
        this.txtSubNm.setText(subject.getSubCd()+"-"+subject.getSubjNm());
        // Section and staff come from the first schedule only, so the subject needs at least one
        // schedule entry.
        this.txtSlotNm.setText(": "+subject.getSchedls().get(0).getSecNm());
        this.txtStaffNm.setText(": "+subject.getSchedls().get(0).getStaffNm());

        if(enTypCodes.get(subject.getEnTyp()) != null){
            this.txtEnrollTyp.setText(enTypCodes.get(subject.getEnTyp()));
        }
        else this.txtEnrollTyp.setText("NA");

        this.slotList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.slotList.setNestedScrollingEnabled(false);
        // The list shows only the day schedule of the second timing entry (index 1); it needs at
        // least two timing entries and a non-empty day schedule there, otherwise no adapter is set
        // and the list stays empty.
        if(subject.getSchdlTimings() != null && subject.getSchdlTimings().size() > 1
                && subject.getSchdlTimings().get(1).getDaySchdl() != null && subject.getSchdlTimings().get(1).getDaySchdl().size() > 0){
            EnrollmentBottomsheetSlotRecyclerAdapter recyclerAdapter =
                    new EnrollmentBottomsheetSlotRecyclerAdapter(subject.getSchdlTimings().get(1).getDaySchdl());
            this.slotList.setAdapter(recyclerAdapter);
        }
    }

    /**
     * Spins the refresh icon about its centre from 0 to 90 degrees every 250 ms at constant speed,
     * jumping back to 0 on each repeat, until stopAnimating runs.
     */
    private void startAnimating() {
        RotateAnimation animation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(250);

        this.imgRefresh.setVisibility(View.VISIBLE);
        imgRefresh.startAnimation(animation);
    }

    /**
     * Clears the running animation and hides the icon; it stays hidden until the next capacity
     * check calls startAnimating.
     */
    private void stopAnimating() {
        imgRefresh.setAnimation(null);
        imgRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel only closes the sheet; no request is sent.
            case R.id.btnCancel: dismiss(); break;
            case R.id.btnchkAvail: getSlotCapacity(); break;
            case R.id.btnWithdraw:
                // When the activity flags a warning, the user must confirm in showAlert before the
                // withdrawal runs; otherwise it starts at once.
                if(StudentEnrollmentActivity.canCancelWarn) {
                    showAlert(""+StudentEnrollmentActivity.cancelWarnReason);
                }
                else new RequestWithdrawalForSubject().execute();
                break;
        }
    }

    /**
     * Posts EnrollSuccessEvent(true) before showing any message, so listeners are notified for
     * every outcome passed here, failures included.
     */
    private void showMsgForCode(String errcode) {
        EventBus.getDefault().post(new EnrollSuccessEvent(true));
        if(errCodeMsgs.get(errcode) != null)
            showMsgs(errCodeMsgs.get(errcode), false);
        else showMsgs("Unknown error!!!", true);
    }

    /**
     * An error only recolours the panel red; success also hides the status text and the withdraw
     * button, so the withdrawal can't be started again from this sheet.
     */
    private void showMsgs(String msg, boolean isErr){
        layoutRespBG.setVisibility(View.VISIBLE);
        if(isErr)
            layoutRespBG.setBackgroundColor(getResources().getColor(R.color.material_red_bg));
        else {
            txtSts.setVisibility(View.GONE);
            btnWithdraw.setVisibility(View.GONE);
            layoutRespBG.setBackgroundColor(getResources().getColor(R.color.material_green_bg));
        }
        txtResp.setText(msg);
    }

    private void showAlert(String msg){
        // Skips the dialog when the fragment is not attached, since getActivity would then have no
        // activity to build it on.
        if (this.isAdded()){
            new BottomDialog.Builder(getActivity())
                    .setTitle("Enrollment Details")
                    .setContent(msg)
                    .setPositiveText(R.string.reg_ok)
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white)
                    .setNegativeText(R.string.cancel_appoinment)
                    .setNegativeTextColorResource(R.color.colorPrimaryText)
                    .onPositive(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            // Confirming runs the same withdrawal task the button starts directly.
                            new RequestWithdrawalForSubject().execute();
                        }
                    })
                    .onNegative(new BottomDialog.ButtonCallback() {
                        @Override
                        public void onClick(@NonNull BottomDialog dialog) {
                            // This dismiss() is the fragment's, so declining closes this sheet.
                            dismiss();
                        }
                    })
                    .show();
        }
    }

    private void getSlotCapacity(){
        // Declared locally so it can reach the fragment's subject and views; slotCapacity is set
        // in doInBackground and read in onPostExecute.
        class GetSlotCapacity extends AsyncTask<Integer, Integer, Integer> {
             private SlotCapacity slotCapacity;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    startAnimating();
                }
                @Override
                protected Integer doInBackground(Integer... params) {
                    try {
                        // Request keys come from the current user's institution id, the first
                        // schedule's ids and the subject id, each converted to a string with
                        // String.valueOf.
                        JSONObject subjDtls = new JSONObject();
                        subjDtls.put("InId", String.valueOf(mycamu.getCurrentUser().getInId()));
                        subjDtls.put("AcYr", String.valueOf(subject.getSchedls().get(0).getAcYr()));
                        subjDtls.put("PrID", String.valueOf(subject.getSchedls().get(0).getPrID()));
                        subjDtls.put("CrID", String.valueOf(subject.getSchedls().get(0).getCrID()));
                        subjDtls.put("DeptID", String.valueOf(subject.getSchedls().get(0).getDeptID()));
                        subjDtls.put("SemID", String.valueOf(subject.getSchedls().get(0).getSemID()));
                        subjDtls.put("SecID", String.valueOf(subject.getSchedls().get(0).getSecID()));
                        subjDtls.put("SubjId", String.valueOf(subject.getSubjId()));
                        slotCapacity = StudentEnrollmentHelper.getSlotCapacity(getContext(), subjDtls.toString());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    stopAnimating();
                    if(slotCapacity != null){
                        // Shows enrolled count over capacity; for example count 12 and capacity 30
                        // give "Check Availabilty : 12/30 enrolled".
                        btnChkAvail.setText("Check Availabilty : "+slotCapacity.getCount()+"/"+slotCapacity.getCpcty()+" enrolled");
                    }
                }
        }
        // The thread pool lets this run alongside other AsyncTasks instead of queueing behind them
        // on the default serial executor.
        new GetSlotCapacity().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the withdrawal payload: student and institution from the application, plan from the
     * activity's static field, schedule-level ids from the first schedule, the rest from the
     * subject; Gson then serialises these fields along with those declared in Subjects.
     */
    private RequestWrapper getRequest(){
        RequestWrapper request = new RequestWrapper();
        // InId here comes from the student's progression record, while the capacity check uses the
        // current user's InId.
        request.setInId(mycamu.getProgessionForCurrentStudent().getInId());
        request.setStudID(mycamu.getCurrentStudent().getStuID());

        request.setPlanID(StudentEnrollmentActivity.PlanID);
        request.setEnTyp(subject.getEnTyp());
        request.setAcYr(subject.getSchedls().get(0).getAcYr());
        request.setSemID(subject.getSchedls().get(0).getSemID());
        request.setSecID(subject.getSchedls().get(0).getSecID());
        request.setDeptID(subject.getSchedls().get(0).getDeptID());
        request.setCrID(subject.getCrID());
        request.setPrID(subject.getPrID());
        request.setCatID(subject.getCatID());
        request.setSubCatID(subject.getSubCatID());
        request.setCrdts(subject.getCrdts());

        request.setSubjId(subject.getSubjId());

        request.setIsApprd(subject.getIsApprd());
        request.setNoAr(subject.isNoAr());

        // ApplsFr is set to "C" on every request built by this method.
        request.setApplsFr("C");
        return request;
    }

    /**
     * Result codes: 1 means enrollSubjectResult was read from the response, 0 a response without a
     * usable result, -1 an exception, and -7 no internet connection, in which case no request is
     * sent.
     */
    private class RequestWithdrawalForSubject extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog dialog;
        private EnrollSubjectResult enrollSubjectResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is cancelable, so the user can close it with back while the request keeps
            // running.
            dialog = new ProgressDialog(getActivity(), R.style.DialogTheme);
            dialog.setCancelable(true);
            dialog.setMessage("Cancelling your request...");
            dialog.show();
            // Hides any earlier response panel so an old message isn't shown while the new request
            // runs.
            layoutRespBG.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            if(NetworkUtil.isInternetAvailable()) {
                try {
                    String checkSubjJson = new Gson().toJson(getRequest());
                    // Posts the JSON body with a token header and a JSON content type to the
                    // cancel/withdraw endpoint supplied by Constants.
                    HttpRequest http_request = HttpRequest.post(constants.getURL_POST_CANCEL_REQUEST_ENROLL_WITHDRAW()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(checkSubjJson);
                    if (http_request.ok()) {
                        ReponseWrapper responseWrapper = new Gson().fromJson(http_request.body(), ReponseWrapper.class);
                        Log.i("boss enroll subj res", " " + new Gson().toJson(responseWrapper));
                        // Data takes precedence: if output holds both data and errors, only data
                        // is used.
                        if(responseWrapper.getOutput() != null){
                            if(responseWrapper.getOutput().getData() != null) {
                                enrollSubjectResult = responseWrapper.getOutput().getData();
                            }
                            else if(responseWrapper.getOutput().getErrors() != null){
                                enrollSubjectResult = responseWrapper.getOutput().getErrors();
                            }
                            // A present status yields 1, and onPostExecute looks that status up in
                            // errCodeMsgs.
                            if(enrollSubjectResult.getStatus() != null){
                                return 1;
                            }
                        }
                        return 0;
                    } else {
                        // A non-OK response is still parsed; an errors object there returns 1
                        // without checking its status, so a null status reaches showMsgForCode and
                        // shows "Unknown error!!!".
                        String respBody = http_request.body();
                        Log.i("boss enroll subj res", " " + respBody);
                        ReponseWrapper respObj = new Gson().fromJson(respBody, ReponseWrapper.class);
                        if(respObj.getOutput() != null){
                            if(respObj.getOutput().getErrors() != null){
                                enrollSubjectResult = respObj.getOutput().getErrors();
                                return 1;
                            }
                        }
                        return 0;
                    }

                } catch (Exception e) {
                    // Any exception in building, sending or parsing ends up here as -1.
                    Log.e("boss", "hello " + e.toString());
                    return -1;
                }
            } else return -7;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog only while the activity is alive and not finishing, so
            // its window is not touched during teardown.
            if(dialog != null && dialog.isShowing()){
                if(getActivity() != null && !getActivity().isFinishing()){
                    dialog.dismiss();
                }
            }
            // When the fragment is detached no view can be updated, but listeners are still
            // notified of the attempt unless no request was sent.
            if(!isAdded()){
                if(result != -7) EventBus.getDefault().post(new EnrollSuccessEvent(true));
                return;
            }
            switch (result) {
                case -7:
                    Toast.makeText(getContext(), "No internet. Please try again later...", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                // Both failure codes pass "-2", which is not in errCodeMsgs, so the red "Unknown
                // error!!!" panel appears.
                case 0:
                    showMsgForCode("-2");
                    break;
                case 1:
                    showMsgForCode(enrollSubjectResult.getStatus());
                    break;
            }
        }
    }

    /**
     * Gson target for the top-level response body; only its "output" object is read.
     */
    private class ReponseWrapper {
        private OutputWrapper output;

        public OutputWrapper getOutput() {
            return output;
        }

        public void setOutput(OutputWrapper output) {
            this.output = output;
        }
    }

    /**
     * Output carries either a data or an errors result of the same shape; the task reads the
     * status from whichever it picks.
     */
    private class OutputWrapper {
        private EnrollSubjectResult data, errors;

        public EnrollSubjectResult getData() {
            return data;
        }

        public void setData(EnrollSubjectResult data) {
            this.data = data;
        }

        public EnrollSubjectResult getErrors() {
            return errors;
        }

        public void setErrors(EnrollSubjectResult errors) {
            this.errors = errors;
        }
    }

    /**
     * Extends Subjects so the payload carries the subject's fields plus the four added here; under
     * Gson's default naming the capitalised field names become the JSON keys.
     */
    private class RequestWrapper extends Subjects {
        private String InId, StudID, ApplsFr, PlanID;

        public String getInId() {
            return InId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public String getStudID() {
            return StudID;
        }

        public void setStudID(String studId) {
            StudID = studId;
        }

        public String getApplsFr() {
            return ApplsFr;
        }

        public void setApplsFr(String applsFr) {
            ApplsFr = applsFr;
        }

        public String getPlanID() {
            return PlanID;
        }

        public void setPlanID(String planId) {
            PlanID = planId;
        }
    }

    /**
     * Shared shape of the data and errors results; status is the code that showMsgForCode looks up
     * in errCodeMsgs.
     */
    private class EnrollSubjectResult {
        private String status, count;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

}
