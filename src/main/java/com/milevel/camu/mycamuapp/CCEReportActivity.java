/*
 * Shows a CCE report for one exam schedule that arrives as an intent extra. onCreate reads the
 * schedule and the current student's progression, wires a RecyclerView to an adapter built on
 * recyclerArrayList, and starts GetCCEReportTask. The task posts the schedule and student ids as
 * JSON and parses the reply through CCEReportWrapper and DataOutput into cceReportData, then
 * returns a status code. On success, onPostExecute marks the schedule read and fills the list with
 * the report, its exam subjects and its remarks; any failure shows a snackbar instead. Back and Up
 * both return to MainActivity on the exam schedules page.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.CCEReportRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.CCEReport;
import com.milevel.camu.mycamuapp.models.CCEReportRequest;
import com.milevel.camu.mycamuapp.models.ExamSchedule;
import com.milevel.camu.mycamuapp.models.ExamSubject;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.ReadStatusUpdater;

import java.util.ArrayList;
import java.util.List;

public class CCEReportActivity extends MyCamuBaseActivity {
    private static final String TAG = ExamScheduleDetailActivity.class.getSimpleName();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    Constants constants = new Constants();

    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;

    CCEReportRecyclerAdapter mCCEReportRecyclerAdapter;
    /**
     * Holds rows of mixed types for the adapter: the CCEReport header, then ExamSubject items,
     * then the remarks String. Rows are added only by addToRecyclerView.
     */
    List<Object> recyclerArrayList = new ArrayList<>();

    CoordinatorLayout mRootLayout;
    ExamSchedule examSchedule;
    Progression progression;
    /**
     * Set by the background task on a good reply and read on the main thread in onPostExecute and
     * addToRecyclerView. It is reset to null before each request.
     */
    CCEReport cceReportData;

    ProgressBar mProgressBar;
    private TextView mTxtMsg;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cce_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        mRootLayout = findViewById(R.id.rootLayout);
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.background_floating_material_light));

        // examSchedule stays null when the extra is missing, which sends onCreate to the error
        // branch below.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("examSchedule")) {
                    examSchedule = (ExamSchedule) getIntent().getExtras().getSerializable("examSchedule");
                }
            }
        }

        if (examSchedule != null) {//EXAM SCHEDULE SHOULD BE NOT NULL validation

            getSupportActionBar().setTitle(examSchedule.getExTypeNa());
            // Read again in makeGetCCeReportRequest, which is where a null progression is caught.
            progression = myCamuApp.getProgessionForCurrentStudent();

                mTxtMsg = findViewById(R.id.txtMsg);
                mTxtMsg.setVisibility(View.VISIBLE);
                mProgressBar = findViewById(R.id.progressBar);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                mCCEReportRecyclerAdapter = new CCEReportRecyclerAdapter(CCEReportActivity.this, recyclerArrayList);

                mLinearLayoutManager = new LinearLayoutManager(this);
                mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                mRecyclerView = findViewById(R.id.examCCEReportRecyclerList);
                mRecyclerView.setAdapter(mCCEReportRecyclerAdapter);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                mRecyclerView.setItemAnimator(new CustomRecyclerAnimation());
                mRecyclerView.setFocusable(true);

                // Runs last so that the adapter, the views and progression, which the task uses,
                // are already set.
                makeGetCCeReportRequest();

        } else {
            showError();
        }

    }


    @Override
    public void onBackPressed() {
        // Starts MainActivity afresh and finishes this activity instead of popping back to the
        // previous screen. pageToGo names the exam schedules page to open.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pageToGo", myCamuApp.getResources().getString(R.string.pager_title_exam_schedules));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires examSchedule and progression to be non-null. The four ids are set on a
     * CCEReportRequest, which Gson serializes to the JSON body.
     */
    public String getCCEReportQuery() {
        CCEReportRequest cceReportRequest = new CCEReportRequest();
        cceReportRequest.setCmSchdlID(examSchedule.getCmSchdlID());
        cceReportRequest.setSchdlId(examSchedule.get_id());
        cceReportRequest.setStuID(progression.getStuID());
        cceReportRequest.setSecID(progression.getSecID());

        String reqJson = new Gson().toJson(cceReportRequest, CCEReportRequest.class);
        return reqJson;
    }

    /**
     * Refreshes progression before starting the task so the request uses the current student. The
     * task runs on the thread pool executor rather than the default serial one.
     */
    public void makeGetCCeReportRequest() {
        progression = myCamuApp.getProgessionForCurrentStudent();
        if (progression != null) {
            GetCCEReportTask getCCEReportTask = new GetCCEReportTask();
            getCCEReportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showError();
        }
    }


    private void showError() {
        String message = getResources().getString(R.string.err_oops_something_went_wrong);
        String action = getResources().getString(R.string.reg_ok);

        showSnackBar(message, action);
    }

    /**
     * The action listener is empty, so pressing the button only dismisses the snackbar.
     */
    private void showSnackBar(String message, String action) {
        Snackbar.make(mRootLayout, message,
                Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    /**
     * Appends rows in display order and notifies one insertion per row. With three exam subjects
     * the list gets five rows: the report at index 0, the subjects at 1 to 3 and the remarks at 4.
     */
    private void addToRecyclerView(){
        recyclerArrayList.add(cceReportData);
        mCCEReportRecyclerAdapter.notifyItemInserted(recyclerArrayList.size()-1);
        for (ExamSubject ex: cceReportData.getExams()){
            recyclerArrayList.add(ex);
            mCCEReportRecyclerAdapter.notifyItemInserted(mCCEReportRecyclerAdapter.recyclerItems.size()-1);
        }
        // A null remark becomes an empty string, so the remarks row is always added.
        recyclerArrayList.add(cceReportData.getRemarks()!=null?cceReportData.getRemarks():"");
        mCCEReportRecyclerAdapter.notifyItemInserted(recyclerArrayList.size()-1);
    }

    class GetCCEReportTask extends AsyncTask<String, Integer, Integer> {

        /**
         * Runs on the main thread before the request. It empties the rows and the report, clears
         * the grade flag, and shows the spinner while hiding the list.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            mTxtMsg.setVisibility(View.VISIBLE);
            recyclerArrayList.clear();
            cceReportData = null;
            mCCEReportRecyclerAdapter.setIsGrade(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Log.d(TAG, "Inside doInBackground");
            if (NetworkUtil.isInternetAvailable()) {

                int responseCode = -1;

                try {

                    String queryJson = getCCEReportQuery();
                    HttpRequest request = HttpRequest.post(constants.getPOST_CCE_REPORT_BY_SCHDL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .useCaches(false);
                    request.send(queryJson);

                    // ok() is true only for HTTP status 200; any other status leaves responseCode
                    // at -1.
                    if (request.ok()) {
                        if (request.ok()) {
                            Gson gson = new GsonBuilder().create();
                            CCEReportWrapper cceReportWrapper  = gson.fromJson(request.body(), CCEReportWrapper.class);
                            // Each level of the wrapper is checked, so a missing output or data
                            // object yields 0 rather than a NullPointerException.
                            if (cceReportWrapper != null && cceReportWrapper.getOutput()!=null && cceReportWrapper.getOutput().getData() != null) {
                                cceReportData = cceReportWrapper.getOutput().getData();
                                responseCode = 100;
                            } else {
                                return 0;
                            }

                        }
                    }


                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    responseCode = -3;
                } catch (RuntimeException e) {
                    // Other runtime failures, such as malformed JSON rejected by Gson, leave
                    // responseCode at -1.
                    e.printStackTrace();
                }
                return responseCode;
            } else {
                return -2;//No Internet connection
            }
        }

        protected void onPostExecute(Integer result) {
            mProgressBar.setVisibility(View.GONE);

            // Only 100 passes this test; 0, -1, -2 and -3 all lead to the error snackbar.
            if (result > 1) {
                if (cceReportData != null) {
                    mTxtMsg.setVisibility(View.GONE);
                    // Marks the schedule as read for the current user with the code "10". This
                    // step is skipped when no current user or progression is available, but the
                    // report is still shown.
                    if (myCamuApp.getProgessionForCurrentStudent() != null && myCamuApp.getCurrentUser() != null) {
                        ReadStatusUpdater readStatusUpdater = new ReadStatusUpdater();
                        readStatusUpdater.updateReadStatus(MyCamuApplication.getInstance().getCurrentUser().get_id(),
                                progression.getStuID(), examSchedule.getCmSchdlID(), "10");
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // The grade flag and schedule are set on the adapter before the rows are
                    // inserted.
                    mCCEReportRecyclerAdapter.setIsGrade(cceReportData.isGrade());
                    mCCEReportRecyclerAdapter.setExamSchedule(examSchedule);
                    addToRecyclerView();
                }

            } else {
                showError();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Gson target for the reply body, filled by field name: output holds a DataOutput whose data
     * field is the CCEReport.
     */
    class CCEReportWrapper {
        DataOutput output;

        public DataOutput getOutput() {
            return output;
        }
    }

    /**
     * Inner level of the reply; a null data here makes the task return 0.
     */
    class DataOutput {
        CCEReport data;

        public CCEReport getData() {
            return data;
        }

        public void setData(CCEReport data) {
            this.data = data;
        }
    }
}
