/*
 * Loads the student's enrollment summary from the server whenever the fragment resumes or the user
 * swipes to refresh, and shows it in a RecyclerView. onResume shows the spinner and starts an
 * AsyncTask. The task posts the student id as JSON, and Gson parses the reply into
 * ResponseWrapper, then OutputWrapper, then data or errors. onPostExecute maps the task's integer
 * result to the UI. On success it stores the course plan in StudentEnrollmentActivity.PlanID and
 * flattens the reply into EnrollmentDetail rows for a new EnrollmentDetailsRecyclerAdapter. Views
 * bound in onCreateView must exist before onResume runs, because the refresh touches them.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.EnrollmentDetail;
import com.milevel.camu.mycamuapp.models.SemConfig;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EnrolledListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The application singleton supplies the current student's id and the application context used
     * for toasts and the layout manager.
     */
    private final MyCamuApplication MYCAMU = MyCamuApplication.getInstance();
    private final Constants CONSTANTS = new Constants();

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView txtSemNm;
    private TextView txtAcyrNm;
    private TextView txtErrMsg;
    /**
     * Only onErrorLayout is looked up in onCreateView; onDataLayout is checked for null before
     * each use.
     */
    private LinearLayout onDataLayout;
    private LinearLayout onErrorLayout;
    private SwipeRefreshLayout refreshLayout;


    private RecyclerView enrollableSemRecycler;

    private List<SemConfig> enrollableSems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        forceSwipeRefreshDummy();
        onRefresh();
    }

    /**
     * Serves both as the swipe listener and as the call from onResume. Each call starts a separate
     * AsyncTask, so overlapping refreshes each finish, and the last one to complete decides what
     * is shown.
     */
    @Override
    public void onRefresh() {
        getEnrolledSubjects();

    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_enrolled_list, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        txtSemNm = (TextView) rootView.findViewById(R.id.txtSemNm);
        txtAcyrNm = (TextView) rootView.findViewById(R.id.txtAcyrNm);

        recyclerView  = rootView.findViewById(R.id.listSubjList);

        onErrorLayout = (LinearLayout) rootView.findViewById(R.id.layoutOnError);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        txtErrMsg = (TextView) rootView.findViewById(R.id.txtErrMsg);

        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        refreshLayout.setOnRefreshListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });


        return rootView;

    }
    /**
     * Turns the spinner on for a refresh started in code. setRefreshing is posted to the view's
     * queue instead of being called directly.
     */
    private void forceSwipeRefreshDummy() {
        refreshLayout.measure(1,1);

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }
    private void getEnrolledSubjects() {
        new GetAllEnrolledSubjects().execute();
    }

    /**
     * The result codes are 1 for an HTTP 200 reply, 0 for any other status, -1 when the request or
     * parsing throws, and -7 when there is no network. onPostExecute branches on these exact
     * values.
     */
    private class GetAllEnrolledSubjects extends AsyncTask<Integer, Integer, Integer> {
        private ResponseWrapper responseWrapper;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Check the Network Connectivity
            if (NetworkUtil.isInternetAvailable()) {
                try {

                    JSONObject reqBody = new JSONObject();
                    // The student id is sent as a string, not as a JSON number.
                    reqBody.put("studId", String.valueOf(MYCAMU.getCurrentStudent().getStuID()));

                    HttpRequest request = HttpRequest.post(CONSTANTS.getPOST_GET_ALL_ENROLLED_SUBJECTS())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(reqBody.toString());
                    if (request.ok()) {
                        String jsonRes = request.body();

                        responseWrapper = new Gson().fromJson(jsonRes, ResponseWrapper.class);

                        return 1;
                    } else {
                        // The error body is parsed as well, but result 0 never reads it. If that
                        // body is not valid JSON, Gson throws and the catch returns -1 instead.
                        responseWrapper = new Gson().fromJson(request.body(), ResponseWrapper.class);

                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                return -7;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner stops for every result code before any branch runs.
            refreshLayout.setRefreshing(false);
            if (result == -7) {
                Toast.makeText(MYCAMU.getApplicationContext(), "No internet. Please try again later...", Toast.LENGTH_SHORT).show();
            }
            if (result == 1) {
                // A successful reply with no output or data changes nothing, so the previous
                // adapter and layouts stay as they were.
                if (responseWrapper != null && responseWrapper.getOutput() != null && responseWrapper.getOutput().getData() != null) {

                    StudentEnrollmentActivity.PlanID=responseWrapper.getOutput().getData().getCrsPlan();

                    // A new adapter is built on every successful load instead of updating the old
                    // one.
                    final EnrollmentDetailsRecyclerAdapter enrollmentDetailsRecyclerAdapter =
                            new EnrollmentDetailsRecyclerAdapter(constructAdapterDataFromResponse(responseWrapper.getOutput()), getContext(),
                                    getFragmentManager());
                    recyclerView.setAdapter(enrollmentDetailsRecyclerAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(MYCAMU.getApplicationContext()));
                    recyclerView.setNestedScrollingEnabled(false);
                    if (onDataLayout != null) {
                        onDataLayout.setVisibility(View.VISIBLE);
                    }
                    onErrorLayout.setVisibility(View.GONE);
                }

            }
            // A non-200 reply and an exception both show the same error panel and message. The
            // no-network case only shows a toast and leaves the layouts unchanged.
            if (result == 0) {
                if (onDataLayout != null) {
                    onDataLayout.setVisibility(View.GONE);
                }
                onErrorLayout.setVisibility(View.VISIBLE);
                txtErrMsg.setText("Unknown Error! Please contact administrator!");

            }
            if (result == -1) {
                if (onDataLayout != null) {
                    onDataLayout.setVisibility(View.GONE);
                }
                onErrorLayout.setVisibility(View.VISIBLE);
                txtErrMsg.setText("Unknown Error! Please contact administrator!");

            }
        }
    }

    /**
     * Rows are built in a fixed order. First comes either one error row, when errors has a code or
     * msg, or one row per enrollable semester. Then, if the enrolled list is non-empty, a header
     * row followed by one row per subject. Example: no errors, 2 semesters and 3 enrolled subjects
     * give 2 + 1 + 3 = 6 rows. Its only caller has already checked that data is non-null.
     */
    private List<EnrollmentDetail> constructAdapterDataFromResponse(EnrolledListFragment.OutputWrapper responseWrapperOutput) {

        List<EnrollmentDetail> enrollmentDetails = new ArrayList<>();

        if (responseWrapperOutput.getErrors() != null && (responseWrapperOutput.getErrors().getCode() != null || responseWrapperOutput.getErrors().getMsg() != null)) {
            EnrollmentDetail detail = new EnrollmentDetail();
            detail.setError(responseWrapperOutput.getErrors());
            enrollmentDetails.add(detail);
        } else {

            if(responseWrapperOutput.getData() != null)
            {

                // Sets PlanID again with the same value onPostExecute has just stored.
                StudentEnrollmentActivity.PlanID=responseWrapperOutput.getData().getCrsPlan();
            }

            for (SemConfig semConfig : responseWrapperOutput.getData().getEnrollableSems()) {
                EnrollmentDetail detail = new EnrollmentDetail();
                detail.setEnrollableSem(semConfig);
                enrollmentDetails.add(detail);
            }
        }

        if (responseWrapperOutput.getData().getEnrolledSubjectsWithHeads() != null && responseWrapperOutput.getData().getEnrolledSubjectsWithHeads().size() > 0) {
            EnrollmentDetail detail = new EnrollmentDetail();
            detail.setEnrolledSubjectsHeader("Enrolled Subjects");
            enrollmentDetails.add(detail);

            for (Subjects enrolledSubject : responseWrapperOutput.getData().getEnrolledSubjectsWithHeads()) {
                EnrollmentDetail detail2 = new EnrollmentDetail();
                detail2.setEnrolledSubjectsWithHead(enrolledSubject);
                enrollmentDetails.add(detail2);
            }
        }
        return enrollmentDetails;
    }
    /**
     * Mirrors the reply shape {"output": {"data": ..., "errors": ...}}. Gson fills the private
     * fields by name.
     */
    private class ResponseWrapper {
        private EnrolledListFragment.OutputWrapper output;

        public EnrolledListFragment.OutputWrapper getOutput() {
            return output;
        }

        public void setOutput(EnrolledListFragment.OutputWrapper output) {
            this.output = output;
        }
    }

    private class OutputWrapper {
        private EnrollDataWrapper data;
        private EnrollErrorWrapper errors;

        public EnrollDataWrapper getData() {
            return data;
        }

        public void setData(EnrollDataWrapper data) {
            this.data = data;
        }

        public EnrollErrorWrapper getErrors() {
            return errors;
        }

        public void setErrors(EnrollErrorWrapper errors) {
            this.errors = errors;
        }
    }

    /**
     * Becomes the payload of the single error row. That row is only added when code or msg is
     * non-null.
     */
    public class EnrollErrorWrapper {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    private class EnrollDataWrapper {
        private List<SemConfig> enrollableSems;
        private String msg;
        private String code;
        /**
         * Gson's default naming matches fields by their exact name, so this capitalised field
         * reads a "CrsPlan" key in the JSON.
         */
        private String CrsPlan;
        /**
         * Supplies the rows listed under the "Enrolled Subjects" header. When it is null or empty,
         * neither the header nor any subject rows are added.
         */
        private List<Subjects> enrolledSubjectsWithHeads;
        public List<SemConfig> getEnrollableSems() {
            return enrollableSems;
        }

        public void setEnrollableSems(List<SemConfig> enrollableSems) {
            this.enrollableSems = enrollableSems;
        }

        public String getCrsPlan() {
            return CrsPlan;
        }

        public void setCrsPlan(String crsPlan) {
            CrsPlan = crsPlan;
        }

        public List<Subjects> getEnrolledSubjectsWithHeads() {
            return enrolledSubjectsWithHeads;
        }

        public void setEnrolledSubjectsWithHeads(List<Subjects> enrolledSubjectsWithHeads) {
            this.enrolledSubjectsWithHeads = enrolledSubjectsWithHeads;
        }



        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
