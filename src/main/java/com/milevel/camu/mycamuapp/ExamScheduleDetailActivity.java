/*
 * Builds one screen in two modes, and isMarksView chooses between them in onCreate: a fixed list
 * handed to ExamSubjectRecyclerAdapter, or a marks list loaded from the server. On the marks path,
 * makeExamMarksRequest first looks up the current student's progression. GetExamMarksTask then
 * posts the JSON from getExamMarksQuery to getMarksUrl off the main thread and stores the parsed
 * lists in examLists. Back on the main thread, onPostExecute flattens those lists into the shared
 * recyclerItems, which ExamMarksAdapter reads directly for its counts, view types and binding.
 * isMarksView, getMarksUrl and getMarksCardId are the hooks a subclass overrides to send the same
 * flow to another card.
 */
package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.ExamSubjectRecyclerAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.ExamList;
import com.milevel.camu.mycamuapp.models.ExamSchedule;
import com.milevel.camu.mycamuapp.models.ExamScheduleDetailsRequest;
import com.milevel.camu.mycamuapp.models.ExamsDetails;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One exam schedule (extras "examSchedule" and "ViewExamType"). As an exam schedule it lists the
 * schedule's exams with subjects, dates and times. When the schedule's isShowReportCard is set it
 * shows the report card instead: the schedule's details by id for its RepCrdID, one header per
 * exam type and each exam's mark out of the maximum, grade (graded schedules) or absence.
 * ExamResultActivity shows the result card the same way.
 */
public class ExamScheduleDetailActivity extends MyCamuBaseActivity {

    /**
     * Log tag used when a marks reply cannot be read.
     */
    private static final String TAG = ExamScheduleDetailActivity.class.getSimpleName();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    Constants constants = new Constants();

    /**
     * Read from the "examSchedule" extra in onCreate; when it is null, setup stops after the error
     * snackbar, so every later method can assume it is set.
     */
    ExamSchedule examSchedule;
    String viewExamType;
    /**
     * Set by makeExamMarksRequest before the task starts; getExamMarksQuery reads its StuID and
     * IsFE, so the query can only be built after that assignment.
     */
    Progression progression;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
     * it holds the lists of the last reply that parsed.
     */
    List<ExamList> examLists;
    /**
     * Rows of the marks view: exam type names (String) and exams (ExamsDetails).
     */
    List<Object> recyclerItems = new ArrayList<>();

    CoordinatorLayout mRootLayout;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    TextView mTxtMsg, mTxtExamDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_schedule_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRootLayout = findViewById(R.id.rootLayout);
        mProgressBar = findViewById(R.id.progressBar);
        mTxtMsg = findViewById(R.id.txtMsg);
        mTxtExamDates = findViewById(R.id.txtExamDates);
        mRecyclerView = findViewById(R.id.examSubjectRecyclerList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Without extras both fields stay null, and the null check below ends setup.
        if (getIntent().getExtras() != null) {
            examSchedule = (ExamSchedule) getIntent().getExtras().getSerializable("examSchedule");
            viewExamType = getIntent().getExtras().getString("ViewExamType");
        }

        if (examSchedule == null) {
            showError();
            return;
        }
        getSupportActionBar().setTitle(examSchedule.getExTypeNa());
        // The chooser-less path sends the internal "defaultSelection" value: no subtitle then.
        if (viewExamType != null && !viewExamType.equals(getResources().getString(R.string.defaultselection))) {
            getSupportActionBar().setSubtitle(viewExamType);
        }
        // Shows the range as "start - end", with each end formatted by
        // MyCamuUtils.getDisplayDateString.
        mTxtExamDates.setText(MyCamuUtils.getDisplayDateString(examSchedule.getStDate()) + " - "
                + MyCamuUtils.getDisplayDateString(examSchedule.getEdDate()));

        // The adapter is attached before the request starts because onPreExecute calls
        // notifyDataSetChanged on it; on the schedule path with no exams, no adapter is set and
        // only the message text shows.
        if (isMarksView()) {
            mRecyclerView.setAdapter(new ExamMarksAdapter());
            makeExamMarksRequest();
        } else if (examSchedule.getExams() == null || examSchedule.getExams().isEmpty()) {
            showMessage(getResources().getString(R.string.message_no_exams_found));
        } else {
            ExamSubjectRecyclerAdapter adapter = new ExamSubjectRecyclerAdapter(examSchedule.getExams(), this, false);
            // Passes the schedule's isShwSubExm flag to the adapter.
            adapter.setIsSubject(examSchedule.isShwSubExm());
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The report card is shown for a schedule opened through the fragment's goToReportCard.
     */
    protected boolean isMarksView() {
        // Also picks the mode in onCreate; ExamResultActivity overrides this to return true.
        return examSchedule.isShowReportCard();
    }

    protected String getMarksUrl() {
        return constants.getPOST_EXAM_DETAILS_URL();
    }

    protected String getMarksCardId() {
        return examSchedule.getRepCrdID();
    }

    /**
     * Serializes an ExamScheduleDetailsRequest with Gson, holding the card id from getMarksCardId
     * (RepCrdID here, resultReportCrdID in ExamResultActivity), the schedule's CmSchdlID, and
     * StuID and IsFE from progression. It needs progression to be non-null, which
     * makeExamMarksRequest checks before starting the task.
     */
    public String getExamMarksQuery() {
        ExamScheduleDetailsRequest request = new ExamScheduleDetailsRequest();
        request.setRepCrdID(getMarksCardId());
        request.setCmSchdlID(examSchedule.getCmSchdlID());
        request.setStuID(progression.getStuID());
        request.setIsFE(progression.getIsFE());
        return new Gson().toJson(request, ExamScheduleDetailsRequest.class);
    }

    public void makeExamMarksRequest() {
        // The progression comes from the application's current student; without one no request is
        // made and only the error snackbar shows. THREAD_POOL_EXECUTOR lets this task run
        // alongside other AsyncTasks instead of queueing on the serial default executor.
        progression = myCamuApp.getProgessionForCurrentStudent();
        if (progression != null) {
            new GetExamMarksTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            showError();
        }
    }

    private void showMessage(String message) {
        mTxtMsg.setText(message);
        mTxtMsg.setVisibility(View.VISIBLE);
    }

    private void showError() {
        // The OK action's listener is empty, so tapping it only dismisses the snackbar.
        Snackbar.make(mRootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.reg_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Result codes as in the sibling screens: 100 data parsed, 0 no data, -1 non-OK reply or
     * runtime error, -2 no internet, -3 HttpRequestException.
     */
    class GetExamMarksTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Both values are computed in onPreExecute on the main thread, so the hooks and
         * progression are read before the background work starts.
         */
        String url, query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            url = getMarksUrl();
            query = getExamMarksQuery();
            mProgressBar.setVisibility(View.VISIBLE);
            mTxtMsg.setVisibility(View.GONE);
            // Clearing and notifying before the load keeps a rerun from showing rows of an earlier
            // reply.
            recyclerItems.clear();
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (!NetworkUtil.isInternetAvailable()) {
                return -2;
            }
            try {
                HttpRequest request = HttpRequest.post(url)
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .useCaches(false)
                        .send(query);
                // Any status other than HTTP OK (200) counts as a failed request.
                if (!request.ok()) {
                    return -1;
                }
                Gson gson = new GsonBuilder().create();
                ExamMarksWrapper wrapper = gson.fromJson(request.body(), ExamMarksWrapper.class);
                // Any level of the reply may be absent, and a null at any level returns 0 instead
                // of failing; malformed JSON makes Gson throw a RuntimeException, which the second
                // catch turns into -1.
                if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                    examLists = wrapper.getOutput().getData();
                    return 100;
                }
                return 0;
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
                return -3;
            } catch (RuntimeException e) {
                Log.d(TAG, "Exam marks not read", e);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            // Only the code 100 passes this test; 0, -1, -2 and -3 all show the generic error text
            // and snackbar, the no-internet case included.
            if (result > 1) {
                // Flattening example: lists {ExTypeNm "Term 1", exams [A, B]}, {ExTypeNm null,
                // exams [C]} and {exams []} give the rows "Term 1", A, B, "", C. The empty list
                // adds nothing, and a null type name still gets an empty header row.
                for (ExamList examList : examLists) {
                    if (examList.getExams() == null || examList.getExams().isEmpty()) continue;
                    recyclerItems.add(examList.getExTypeNm() != null ? examList.getExTypeNm() : "");
                    recyclerItems.addAll(examList.getExams());
                }
                // When every list was empty or missing its exams, the list stays blank and a
                // no-results message shows.
                if (recyclerItems.isEmpty()) {
                    showMessage(getResources().getString(R.string.message_no_exam_results_yet));
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
            } else {
                showMessage(getResources().getString(R.string.err_oops_something_went_wrong));
                showError();
            }
        }
    }

    class ExamMarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The view type comes from the class of the row in recyclerItems: String rows are headers
         * and all other rows are exams.
         */
        static final int TYPE_HEADER = 0, TYPE_EXAM = 1;

        @Override
        public int getItemViewType(int position) {
            return recyclerItems.get(position) instanceof String ? TYPE_HEADER : TYPE_EXAM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_HEADER
                    ? R.layout.exam_mark_header : R.layout.exam_mark_item, parent, false);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract; binding
            // looks up the text views on itemView each time.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object item = recyclerItems.get(position);
            if (item instanceof String) {
                ((TextView) holder.itemView.findViewById(R.id.txtHeader)).setText((String) item);
                return;
            }
            ExamsDetails exam = (ExamsDetails) item;
            // Name example: MExNm "Unit test" and ExSubjNm "Maths" give "Unit test (Maths)"; a
            // missing MExNm puts "-" before the subject.
            String name = exam.getMExNm() != null ? exam.getMExNm() : "-";
            if (exam.getExSubjNm() != null) {
                name = name + " (" + exam.getExSubjNm() + ")";
            }
            ((TextView) holder.itemView.findViewById(R.id.txtExamName)).setText(name);
            String outcome;
            // Precedence: absent beats ineligible, which beats the score. A graded schedule shows
            // Grade, else Grd, else "-". Otherwise it shows mark over maximum, for example 42 and
            // 50 give "42 / 50", with "-" for either missing part.
            if (exam.isAbs()) {
                outcome = getResources().getString(R.string.exam_absent);
            } else if (exam.isIneligible()) {
                outcome = getResources().getString(R.string.exam_ineligible);
            } else if (examSchedule.isGrade()) {
                outcome = exam.getGrade() != null ? exam.getGrade() : (exam.getGrd() != null ? exam.getGrd() : "-");
            } else {
                outcome = (exam.getMark() != null ? exam.getMark() : "-") + " / "
                        + (exam.getMaxMark() != null ? exam.getMaxMark() : "-");
            }
            ((TextView) holder.itemView.findViewById(R.id.txtExamOutcome)).setText(outcome);
        }

        @Override
        public int getItemCount() {
            return recyclerItems.size();
        }
    }

    /**
     * Reply shape {"output":{"data":[ExamList]}}.
     */
    class ExamMarksWrapper {
        /**
         * Named to match the reply's "output" key, since Gson maps JSON keys to fields by name.
         */
        DataOutput output;

        public DataOutput getOutput() {
            return output;
        }
    }

    /**
     * Holds the "data" array; a missing key leaves it null, which doInBackground treats as no data
     * (0).
     */
    class DataOutput {
        List<ExamList> data;

        public List<ExamList> getData() {
            return data;
        }
    }
}
