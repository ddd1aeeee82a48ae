/*
 * Builds the screen in onCreate, resolves the subject and class ids from the intent or the
 * student's progression, then starts SubjectDetailsAsyncTask. Its worker thread posts the JSON
 * from getPostQuery, parses the reply through SubjectDetailsWrapper and SubjectDetailsOutput, and
 * stores the rows in teachingContentList, which onPostExecute then reads on the main thread. The
 * list's contents, not the result code, decide between the list and the error layout; the result
 * code only adds an alert dialog on failure. Every id field must be set before the task starts,
 * since the request is built on the worker thread.
 */
package com.milevel.camu.mycamuapp.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.adapters.TeachingSubjectDetailsAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.TeachingContent;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject's teaching plan: every chapter and sub-chapter with its target or completion date.
 * Opened from a teaching content row or a timetable period with the subject and the class ids
 * (DeptID, SemID, InId, PrID, CrID, SecId); an id the caller did not send is taken from the
 * current student's progression. A row opens ViewSubChapterDetails. When opened from a teaching
 * content row, subSubject names the sub-chapter tapped there and the list starts at it.
 */
public class TeachingSubjectDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtSubject;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout errLayout;
    private Constants constants = new Constants();
    /**
     * Read once at construction; onCreate and getPostQuery each ask it for the current progression
     * again.
     */
    private MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Starts empty, so a failed or offline load leaves size 0 and onPostExecute shows the error
     * layout; a successful parse replaces the whole list.
     */
    private List<TeachingContent> teachingContentList = new ArrayList<>();
    private String subjectTitle, subjectId, subSubject;
    private String deptId, semId, inId, prId, crId, secId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_subject_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtSubject = (TextView) findViewById(R.id.txtSubject);
        recyclerView = (RecyclerView) findViewById(R.id.subjectDetailRecyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errLayout = (LinearLayout) findViewById(R.id.linearErrormsg);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // These extra keys must match, letter for letter, the ones the opening screens put; a
        // missing title is shown as " - ".
        subjectTitle = getIntent().getStringExtra("SubjectTittle");
        subjectId = getIntent().getStringExtra("SubjectId");
        subSubject = getIntent().getStringExtra("subSubject");

        // May be null; then every id not sent in the intent stays null in the request.
        Progression progression = myCamuApp.getProgessionForCurrentStudent();
        // Intent value first: a DeptID extra of "D1" keeps "D1" even when the progression holds
        // another; with no DeptID extra, the progression's is used.
        deptId = extraOr("DeptID", progression != null ? progression.getDeptID() : null);
        semId = extraOr("SemID", progression != null ? progression.getSemID() : null);
        inId = extraOr("InId", progression != null ? progression.getInId() : null);
        prId = extraOr("PrID", progression != null ? progression.getPrID() : null);
        crId = extraOr("CrID", progression != null ? progression.getCrID() : null);
        secId = extraOr("SecId", progression != null ? progression.getSecID() : null);

        txtSubject.setText(subjectTitle != null ? subjectTitle : " - ");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Started last, after every field that getPostQuery reads has been set.
        new SubjectDetailsAsyncTask().execute();
    }

    /**
     * Only a null extra falls back; an empty string from the intent is kept.
     */
    private String extraOr(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        return value != null ? value : fallback;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen outright rather than navigating to a parent.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Bottom sheet with the alert title, the given message resource and one OK button; called only
     * from onPostExecute.
     */
    public void shwInfo(int messageID) {
        new BottomDialog.Builder(this)
                .setTitle(R.string.alert_label)
                .setContent(messageID)
                .setPositiveText(R.string.reg_ok)
                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                .setPositiveTextColorResource(android.R.color.white)
                .show();
    }

    /**
     * The request is a TeachingContent holding the subject and the class ids, as Gson writes it
     * (subjId, DeptID, SemID, InId, PrID, CrID, SecID, StudID, isFE).
     */
    private String getPostQuery() {
        // StudID and isFE come only from the progression, never from intent extras; without a
        // progression both stay unset.
        Progression progression = myCamuApp.getProgessionForCurrentStudent();
        TeachingContent query = new TeachingContent();
        query.setSubjId(subjectId);
        query.setDeptID(deptId);
        query.setSemID(semId);
        query.setInId(inId);
        query.setPrID(prId);
        query.setCrID(crId);
        query.setSecID(secId);
        if (progression != null) {
            query.setStudID(progression.getStuID());
            query.setFE(progression.getIsFE());
        }
        return new Gson().toJson(query, TeachingContent.class);
    }

    /**
     * Result codes: 1 success (rows may be empty), 0 a non-OK response, a reply without data or an
     * exception, -1 no network.
     */
    public class SubjectDetailsAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Offline returns -1 without any request, so no exception path runs.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = HttpRequest.post(constants.getPOST_TEACHING_SUBJECT_DETAILS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(getPostQuery());
                    if (request.ok()) {
                        // Expected reply shape is {"output":{"data":[...]}}; a missing level
                        // anywhere falls through to 0.
                        SubjectDetailsWrapper wrapper = new Gson().fromJson(request.body(), SubjectDetailsWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                            // Written on the worker thread; AsyncTask makes it visible to
                            // onPostExecute.
                            teachingContentList = wrapper.getOutput().getData();
                            return 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);

            // Chosen by the rows, so a success with zero rows also shows the error layout, without
            // a dialog.
            if (teachingContentList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                errLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(new TeachingSubjectDetailsAdapter(TeachingSubjectDetailActivity.this, teachingContentList));
                // Scrolls to the first row whose SubChapNm equals subSubject exactly
                // (case-sensitive); no match leaves the list at the top.
                if (subSubject != null) {
                    for (int i = 0; i < teachingContentList.size(); i++) {
                        if (subSubject.equals(teachingContentList.get(i).getSubChapNm())) {
                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);
            }

            // Dialogs come on top of the error layout: -1 for no network, 0 for any other failure.
            if (result == -1) {
                shwInfo(R.string.no_network);
            }
            if (result == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /**
     * Gson fills data from the reply's "data" array by field name.
     */
    class SubjectDetailsOutput {
        List<TeachingContent> data;

        public List<TeachingContent> getData() {
            return data;
        }
    }

    /**
     * Top of the reply; Gson maps its "output" object here.
     */
    class SubjectDetailsWrapper {
        SubjectDetailsOutput output;

        public SubjectDetailsOutput getOutput() {
            return output;
        }
    }
}
