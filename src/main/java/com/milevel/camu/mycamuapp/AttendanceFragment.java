/*
 * Shows a student's attendance for the current progression, along with its attendance log rows.
 * Creating the view, a pull-to-refresh or a change of user runs GetAttendance, which posts the
 * progression and stores the parsed summary in the application object. showData then builds the
 * parallel spinner lists newAttendanceList and newAttendanceTypeStringList, installs a fresh
 * recycler adapter and starts an AbsenceLogTask. The adapter's recyclerItems hold one or two
 * header rows followed by log rows. Selection events arrive only between onResume and onPause and
 * start further log tasks; latestLogTask lets only the newest task touch the list.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.AttendanceLogRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.AttendanceSelectionEvent;
import com.milevel.camu.mycamuapp.models.Attendance;
import com.milevel.camu.mycamuapp.models.AttendanceLog;
import com.milevel.camu.mycamuapp.models.AttendanceSubject;
import com.milevel.camu.mycamuapp.models.AttendanceType;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttendanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Used as the tag when the raw attendance response is written to the debug log.
     */
    private final static String TAG = AttendanceFragment.class.getSimpleName();

    /**
     * Application-wide object holding the current user, the progression and the cached Attendance
     * that showData reads back after a successful load.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    LinearLayout rootLayout;
    TextView txtAcademicYear;
    TextView txtSemester;
    /**
     * Error panel: visible until a summary load starts, and shown again whenever that load fails
     * or returns no data.
     */
    View txtMSg;

    /**
     * Spinner for log requests only; the swipe-refresh indicator covers the summary load.
     */
    ProgressBar mProgressBar;


    RecyclerView recyclerView;
    LinearLayoutManager llm;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Entries behind the spinner, built in the same order as newAttendanceTypeStringList so that
     * one spinner position indexes both lists; onEvent relies on this.
     */
    List<AttendanceType> newAttendanceList;
    List<String> newAttendanceTypeStringList;
    ArrayAdapter<String> subjectSpinnerAdapter;
    Constants constants = new Constants();
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set from the application in showData; while it is null the floating button's tap does
     * nothing.
     */
    Attendance attendanceData;
    List<Object> recyclerArrayList = new ArrayList<>();
    /**
     * Spinner position handed to each new adapter. It starts at 1 and moves to the first subject's
     * index only when per-attendance data is present.
     */
    int spinnerSelection = 1;
    AttendanceLogRecyclerAdapter attendanceLogRecyclerAdapter;
    String attendanceLogPostQuery;
    List<AttendanceLog> attendanceLogList = new ArrayList<>();
    /**
     * Set by a selection event and cleared after the next successful log load has scrolled the
     * list, so refresh-driven loads do not scroll.
     */
    boolean isScrollDown = false;
    /**
     * Most recently started log task; AbsenceLogTask.onPostExecute discards the result of any
     * other instance.
     */
    AbsenceLogTask latestLogTask;

    /**
     * Re-read from the application on every summary and log request. getAttendancePostQuery reads
     * it without a null check and relies on makeAttendanceRequest starting GetAttendance only when
     * it is non-null.
     */
    Progression currentProgression;

    FloatingActionButton fabBtn;

    public AttendanceFragment() {
        // Required empty public constructor
    }

    public static AttendanceFragment newInstance(String param1, String param2) {
        AttendanceFragment fragment = new AttendanceFragment();
        return fragment;
    }


    /**
     * Id of the user whose data was last requested; onResume compares it with the current user to
     * decide whether to reload.
     */
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recording the id here means the first onResume finds it unchanged and does not repeat
        // the load that onCreateView starts.
        if(myCamuApp.getCurrentUser() != null
                && myCamuApp.getCurrentUser().get_id() != null){
            setUser_id(myCamuApp.getCurrentUser().get_id());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);

        rootLayout = (LinearLayout)rootView.findViewById(R.id.attendanceLinearLayout) ;
        txtAcademicYear = (TextView)rootView.findViewById(R.id.txtAcademicYear) ;
        txtSemester = (TextView)rootView.findViewById(R.id.txtSemester) ;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.attendanceLogsRecyclerList);

        mProgressBar = (ProgressBar)rootView.findViewById(R.id.progress_circular);

        txtMSg =  rootView.findViewById(R.id.linearErrormsg);
        // Stays visible until GetAttendance.onPreExecute hides it at the start of a load.
        txtMSg.setVisibility(View.VISIBLE);

        llm  = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        fabBtn = (FloatingActionButton) rootView.findViewById(R.id.fabBtn);
        fabBtn.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_list).colorRes(R.color.colorPrimaryIcon));
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen needs the loaded summary. putExtra with a model object
                // compiles only because Attendance is Serializable or Parcelable.
                if(attendanceData != null){
                    startActivity(new Intent(getActivity(), AttendanceDetailActivity.class).putExtra("attendance", attendanceData));
                }
            }
        });
        fabBtn.show();

        // The load's callbacks use every view bound above, so this call must stay after the
        // bindings.
        makeAttendanceRequest();
        return rootView;
    }

    /**
     * Without a progression no request can be built, so the year and semester labels keep their
     * old text and only the refresh indicator is stopped.
     */
    public void makeAttendanceRequest(){
        GetAttendance gac = new GetAttendance();
        currentProgression = myCamuApp.getProgessionForCurrentStudent();
        if(currentProgression != null){
            txtAcademicYear.setText(currentProgression.getAcYrNm());
            txtSemester.setText(currentProgression.getSemName());
            // On the thread pool this task runs alongside any log task instead of queuing behind
            // it, as execute() would on the serial executor.
            gac.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        makeAttendanceRequest();
    }

    /**
     * Called after a successful summary load. It builds a new item list and adapter every time, so
     * each refresh starts again from the header rows alone.
     */
    void showData(){
        attendanceData = myCamuApp.getAttendance();
        if(attendanceData != null){
            fabBtn.show();
            recyclerArrayList = new ArrayList<>();

            // Must run before the adapter is built, because it fills the spinner strings and sets
            // spinnerSelection. Any log task it starts runs onPreExecute immediately, against the
            // previous adapter or none. Its onPostExecute comes only after the headers below are
            // added, so log rows land after them.
            setAttendanceTypeText();
            subjectSpinnerAdapter = new ArrayAdapter<String>(myCamuApp.getApplicationContext(), R.layout.spinner_item,newAttendanceTypeStringList);
            subjectSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            attendanceLogRecyclerAdapter = new AttendanceLogRecyclerAdapter(getActivity(),subjectSpinnerAdapter,recyclerArrayList,spinnerSelection);
            recyclerView.setAdapter(attendanceLogRecyclerAdapter);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new CustomRecyclerAnimation());
            recyclerView.setFocusable(true);

            addDefaultRecyclerItems();
        }else{
            // No cached data means nothing to open or list, so the button is hidden and the error
            // panel shown.
            fabBtn.hide();
            txtMSg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Worked example: with DayAtt and MornAtt in getAttenTy and subjects A and B, the list becomes
     * day, morning, A, B. A sits at index 2, so spinnerSelection becomes 2 and A's logs are
     * requested.
     */
    public void setAttendanceTypeText(){
        newAttendanceList = new ArrayList<>();
        newAttendanceTypeStringList = new ArrayList<>();
        if(attendanceData.getIsPerAttPrst()){
            // i counts subjects only, so the i == 0 branch fires for the first subject however
            // many type entries precede it.
            int i = 0;
            for(AttendanceType attenType : attendanceData.getAttenTy()){
                AttendanceType newAttenType = new AttendanceType();
                newAttenType.setCode(attenType.getCode());
                newAttenType.setSubID(attenType.getCode());
                switch (attenType.getCode()) {
                    case "DayAtt":
                        newAttenType.setName(String.valueOf(getResources().getString(R.string.day_attendance)));
                        break;
                    case "MornAtt":
                        newAttenType.setName(String.valueOf(getResources().getString(R.string.morning_attendance)));
                        break;
                    case "AftnAtt":
                        newAttenType.setName(String.valueOf(getResources().getString(R.string.afternoon_attendance)));
                        break;
                }

                // Codes other than the three handled ones leave the name null and are left out of
                // both lists, which keeps the two lists in step.
                if (newAttenType.getName() != null) {
                    newAttendanceTypeStringList.add(newAttenType.getName());
                    newAttendanceList.add(newAttenType);
                }
            }

            for (AttendanceSubject attSubject : attendanceData.getSubjectList()) {
                AttendanceType attendanceType = new AttendanceType();
                attendanceType.setCode("PerAtt");
                // The spinner shows a subject as its code and name joined by " - ".
                attendanceType.setName(attSubject.getSubjCd()+" - "+attSubject.getSubjNm());
                attendanceType.setSubID(attSubject.getSubjId());
                newAttendanceTypeStringList.add(attendanceType.getName());
                newAttendanceList.add(attendanceType);
                if(i == 0){
                    List<String> attTy = new ArrayList<>();
                    attTy.add(attendanceType.getCode());
                    attendanceType.setAttenTy(attTy);
                    spinnerSelection = newAttendanceList.indexOf(attendanceType);
                    // Only the first subject's logs are fetched up front; other subjects load when
                    // picked. With no subjects, no log request is made here.
                    makeAttendanceLogRequest(attendanceType);
                }
                i++;
            }

            // Replaces the server's type list with the rebuilt one, so the copy the floating
            // button passes on carries the same entries as the spinner.
            attendanceData.setAttenTy(newAttendanceList);
        }else{
            // Without per-attendance data there is no spinner choice: one request asks for all
            // three day-level types and carries no subject id.
            AttendanceType attendanceType = new AttendanceType();
            List<String> attTy = new ArrayList<>();
            attTy.add("DayAtt");
            attTy.add("MornAtt");
            attTy.add("AftnAtt");
            attendanceType.setAttenTy(attTy);
            makeAttendanceLogRequest(attendanceType);
        }
    }



    /**
     * Header rows: the Attendance summary only when per-attendance data is present, then an
     * AttendanceType row. removeAllLogItemFromRecyclerView assumes the same count of one or two.
     */
    public void addDefaultRecyclerItems(){
        if(attendanceData.getIsPerAttPrst()) {
            addToRecyclerView(attendanceData);
        }
        addToRecyclerView(new AttendanceType());
    }

    public void addToRecyclerView(Object obj){
        attendanceLogRecyclerAdapter.recyclerItems.add(obj);
        if((recyclerArrayList.size() - 1) >= 0){
            // Announces the insertion at the adapter's last index, which is the row just appended.
            attendanceLogRecyclerAdapter.notifyItemInserted(attendanceLogRecyclerAdapter.recyclerItems.size() - 1);
        }
    }

    /**
     * Trims log rows from the end down to the header count. It walks backwards so removing index i
     * never shifts an index still to be visited. Example: five items with per-attendance data give
     * minSize 2, and indices 4, 3 and 2 are removed.
     */
    public void removeAllLogItemFromRecyclerView(){
        int size = (int)attendanceLogRecyclerAdapter.getItemCount();
        int minSize = 1;

        if(attendanceData.getIsPerAttPrst()) {
            minSize = 2;
        }
        if(size > minSize){
            for(int i = (size-1); i >= minSize; i--){
                // Attendance and AttendanceType rows are kept even beyond the header count.
                if(!(attendanceLogRecyclerAdapter.recyclerItems.get(i) instanceof Attendance)
                        && !(attendanceLogRecyclerAdapter.recyclerItems.get(i) instanceof AttendanceType)) {
                    attendanceLogRecyclerAdapter.recyclerItems.remove(i);
                    attendanceLogRecyclerAdapter.notifyItemRemoved(i);
                }
            }
            // A full refresh follows the per-row removals.
            attendanceLogRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends every fetched log after the headers. A null or empty result appends a single null
     * row instead, so the list is never left with headers only after a success.
     */
    public void onAttendanceLogGot(){
        if(attendanceLogList != null && attendanceLogList.size() > 0 ){
            for (AttendanceLog ttenLog : attendanceLogList) {
                addToRecyclerView(ttenLog);
            }
        }else{
            addToRecyclerView(null);
        }
        if(isScrollDown == true){
            // Position 2 is the first row after the two headers present with per-attendance data.
            // The flag is cleared so the next load does not scroll.
            scrollToPosition(2);
            isScrollDown = false;
        }
    }

    public void scrollToPosition(int pos) {
        recyclerView.smoothScrollToPosition(pos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so onEvent receives selection events only while
        // the fragment is resumed.
        EventBus.getDefault().register(this);
        // A different signed-in user since the last request triggers a full reload for that user.
        if(myCamuApp.getCurrentUser() != null
                && !myCamuApp.getCurrentUser().get_id().equals(getUser_id())){
            setUser_id(myCamuApp.getCurrentUser().get_id());
            makeAttendanceRequest();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // An analytics event is logged on every resume, not only on the first display.
        mFirebaseAnalytics.logEvent("ATTENDANCE_LIST", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }





    /**
     * Gson target for the summary response: the Attendance sits at output.data.
     */
    class AttendanceOutput {
        Attendance data;

        public Attendance getData() {
            return data;
        }

        public void setData(Attendance data) {
            this.data = data;
        }
    }

    class AttendanceWrapper {
        AttendanceOutput output;

        public AttendanceOutput getOutput() {
            return output;
        }
    }

    /**
     * doInBackground returns 100 when data was parsed and cached, and 0 when the body lacked
     * output.data. It returns -1 for a non-OK status, a detached fragment or a runtime error, -2
     * without network, and -3 for an HttpRequestException. onPostExecute treats only values above
     * 1, that is 100, as success.
     */
    class GetAttendance extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            txtMSg.setVisibility(View.GONE);
            // Clearing the cache means anything reading it sees null until this load succeeds.
            myCamuApp.setAttendance(null);
            forceSwipeRefresh();
        }

        @Override
        protected Integer doInBackground(String... params) {
            if(NetworkUtil.isInternetAvailable()) {
                try {
                    // A detached fragment has no activity, so the task stops before building the
                    // query.
                    if(getActivity() == null){
                        return -1;
                    }
                    // The variable first holds the request JSON and is later reused for the
                    // response body.
                    String response = getAttendancePostQuery();

                    HttpRequest _request = HttpRequest
                            .post(constants.getPOST_GET_ATTENDANCE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .useCaches(false)
                            .send(response);
                    if(_request.ok()){

                        Gson gson = new GsonBuilder().create();
                        response = _request.body();
                        Log.d(TAG, response);
                        AttendanceWrapper attendanceWrapper = gson.fromJson(response, AttendanceWrapper.class);
                        // Every nesting level is checked because Gson leaves absent JSON members
                        // null.
                        if (attendanceWrapper != null && attendanceWrapper.getOutput() != null && attendanceWrapper.getOutput().getData() != null) {
                            myCamuApp.setAttendance(attendanceWrapper.getOutput().getData());
                            return 100;
                        } else {
                            return 0;
                        }
                    }

                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    return -3;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return -1;
            }
            NetworkUtil.showNetworkNotAvailable(getActivity());
            return -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The indicator stops whatever the result was.
            mSwipeRefreshLayout.setRefreshing(false);
            if (result > 1) {
                txtMSg.setVisibility(View.GONE);
                showData();
            } else {
                fabBtn.hide();
                txtMSg.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Posts the log query passed as params[0] and keeps the parsed list in resultLogList until
     * onPostExecute, so the shared attendanceLogList is written only on the UI thread. Result
     * codes match GetAttendance.
     */
    class AbsenceLogTask extends AsyncTask<String, Integer, Integer> {

        List<AttendanceLog> resultLogList;

        @Override
        protected void onPreExecute() {
            // The list is replaced before the request and reassigned in onPostExecute on success.
            // onAttendanceLogGot reads it only after the task ends.
            attendanceLogList = new ArrayList<>();
            // Null on the first load, when setAttendanceTypeText starts this task before showData
            // has built any adapter.
            if(attendanceLogRecyclerAdapter != null){
                removeAllLogItemFromRecyclerView();
            }
            // Only the newest task's onPostExecute hides this again.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            if(NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest _request = HttpRequest
                            .post(constants.getPOST_ABSENCE_LOG_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(params[0]);

                    if(_request.ok()){

                        Gson gson = new GsonBuilder().create();
                        String response = _request.body();
                        AttendanceLogWrapper attendanceLogWrapper = gson.fromJson(response, AttendanceLogWrapper.class);
                        if(attendanceLogWrapper != null
                                && attendanceLogWrapper.getOutput() != null
                                && attendanceLogWrapper.getOutput().getData() != null){
                            resultLogList = attendanceLogWrapper.getOutput().getData();
                            return 100;
                        }else{
                            return 0;
                        }
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    return -3;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return -1;
            }
            return -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A task superseded by a newer request drops its result and leaves the progress bar
            // and the list to the newer task.
            if(this != latestLogTask){
                super.onPostExecute(result);
                return;
            }
            mProgressBar.setVisibility(View.GONE);
            // Only 100 counts as success. On failure a snackbar appears and the list keeps just
            // its headers, since onPreExecute already removed the old log rows.
            if(result > 1) {
                attendanceLogList = resultLogList;
                onAttendanceLogGot();
            }else{
                showError();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the log query from the chosen type plus the current progression and starts a task
     * with it.
     */
    public void makeAttendanceLogRequest(AttendanceType newAttendanceType){
        // The query string is handed to the task as its parameter. It stays null when there is no
        // progression.
        attendanceLogPostQuery = null;
        AbsenceLogTask absenceLogTask = new AbsenceLogTask();
        currentProgression = myCamuApp.getProgessionForCurrentStudent();
        if(currentProgression != null){
            AttendanceLogRequest attendanceLogRequest = new AttendanceLogRequest();
            attendanceLogRequest.setSubID(newAttendanceType.getSubID());
            attendanceLogRequest.setAttenTy(newAttendanceType.getAttenTy());
            attendanceLogRequest.setInId(currentProgression.getInId());
            attendanceLogRequest.setPrID(currentProgression.getPrID());
            attendanceLogRequest.setCrID(currentProgression.getCrID());
            attendanceLogRequest.setDeptID(currentProgression.getDeptID());
            attendanceLogRequest.setSemID(currentProgression.getSemID());
            attendanceLogRequest.setSecID(currentProgression.getSecID());
            attendanceLogRequest.setAcYr(currentProgression.getAcYr());
            attendanceLogRequest.setAcyrFrDt(currentProgression.getAcyrFrDt());
            attendanceLogRequest.setAcyrToDt(currentProgression.getAcyrToDt());
            attendanceLogRequest.setStuID(currentProgression.getStuID());
            attendanceLogRequest.setIsFE(currentProgression.getIsFE());
            attendanceLogRequest.setCmProgID(currentProgression.getCmProgID());
            // When isFE is set, CmProgID takes the progression's own _id and overwrites the value
            // set just above; getAttendancePostQuery applies the same rule.
            if(currentProgression.getIsFE()){
                attendanceLogRequest.setCmProgID(currentProgression.get_id());
            }
            Gson gson = new Gson();
            attendanceLogPostQuery = gson.toJson(attendanceLogRequest, AttendanceLogRequest.class);
            // Assigned before starting, so any older task still running fails the identity check
            // in onPostExecute.
            latestLogTask = absenceLogTask;
            absenceLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attendanceLogPostQuery);
        }else{
            // Without a progression the user gets a snackbar, no task starts and latestLogTask
            // keeps its previous value.
            showError();
        }
    }

    /**
     * Gson target for the log response: output.data is the list of logs.
     */
    class AttendanceLogOutput {
        List<AttendanceLog> data;

        public List<AttendanceLog> getData() {
            return data;
        }

        public void setData(List<AttendanceLog> data) {
            this.data = data;
        }
    }

    class AttendanceLogWrapper {
        AttendanceLogOutput output;

        public AttendanceLogOutput getOutput() {
            return output;
        }
    }

    /**
     * Gson serializes this under its field names, so the JSON keys keep this exact capitalization
     * (InId, AcYr, isFE and so on), and renaming a field changes the request. There are setters
     * only, because the object is only ever written out.
     */
    class AttendanceLogRequest {
        private String InId;
        private String PrID;
        private String CrID;
        private String DeptID;
        private String SemID;
        private String SecID;
        private boolean isFE;
        private String AcYr;
        private String AcyrFrDt;
        private String AcyrToDt;
        private String StuID;
        private String CmProgID;

        private List<String> AttenTy;
        private String SubID;

        public void setInId(String InId) {
            this.InId = InId;
        }

        public void setPrID(String PrID) {
            this.PrID = PrID;
        }

        public void setCrID(String CrID) {
            this.CrID = CrID;
        }

        public void setDeptID(String DeptID) {
            this.DeptID = DeptID;
        }

        public void setSemID(String SemID) {
            this.SemID = SemID;
        }

        public void setSecID(String SecID) {
            this.SecID = SecID;
        }

        public void setIsFE(boolean isFE) {
            this.isFE = isFE;
        }

        public void setAcYr(String AcYr) {
            this.AcYr = AcYr;
        }

        public void setAcyrFrDt(String AcyrFrDt) {
            this.AcyrFrDt = AcyrFrDt;
        }

        public void setAcyrToDt(String AcyrToDt) {
            this.AcyrToDt = AcyrToDt;
        }

        public void setStuID(String StuID) {
            this.StuID = StuID;
        }

        public void setCmProgID(String CmProgID) {
            this.CmProgID = CmProgID;
        }

        public void setAttenTy(List<String> attenTy) {
            this.AttenTy = attenTy;
        }

        public void setSubID(String subID) {
            this.SubID = subID;
        }
    }

    /**
     * Copies just the query fields into a fresh Progression. Gson skips null fields by default, so
     * unset object fields stay out of the request body.
     */
    public String getAttendancePostQuery() {
        Progression progression = new Progression();
        progression.setInId(currentProgression.getInId());
        progression.setPrID(currentProgression.getPrID());
        progression.setCrID(currentProgression.getCrID());
        progression.setDeptID(currentProgression.getDeptID());
        progression.setSemID(currentProgression.getSemID());
        progression.setSecID(currentProgression.getSecID());
        progression.setAcYr(currentProgression.getAcYr());
        progression.setAcyrFrDt(currentProgression.getAcyrFrDt());
        progression.setAcyrToDt(currentProgression.getAcyrToDt());
        progression.setStuID(currentProgression.getStuID());
        progression.setIsFE(currentProgression.getIsFE());
        // Same CmProgID rule as the log request: with isFE set, the progression's own _id is sent
        // instead.
        if(currentProgression.getIsFE()){
            progression.setCmProgID(currentProgression.get_id());
        }else{
            progression.setCmProgID(currentProgression.getCmProgID());
        }
        Gson gson = new Gson();
        return gson.toJson(progression, Progression.class);
    }

    /**
     * Called from GetAttendance.onPreExecute. Posting defers setRefreshing(true) to the view's
     * message queue, so it runs after the current UI work.
     */
    public void forceSwipeRefresh() {
        mSwipeRefreshLayout.measure(1, 1);
        mSwipeRefreshLayout.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
        );
    }

    /**
     * Called by EventBus for a spinner choice; the position indexes newAttendanceList, which
     * matches the spinner order. The chosen entry is changed in place so its attenTy holds only
     * its own code. Example: picking a subject sends AttenTy containing just PerAtt, together with
     * that subject's id.
     */
    public void onEvent(AttendanceSelectionEvent ase) {
        isScrollDown = true;
        AttendanceType newAttendaneceType = newAttendanceList.get(ase.getPosition());
        List<String> attTy = new ArrayList<>();
        attTy.add(newAttendaneceType.getCode());
        newAttendaneceType.setAttenTy(attTy);
        if(newAttendaneceType.getCode().equals("DayAtt")
                || newAttendaneceType.getCode().equals("MornAtt")
                || newAttendaneceType.getCode().equals("AftnAtt")){
            // The three day-level types are not tied to a subject, so their subject id is cleared
            // before the request.
            newAttendaneceType.setSubID(null);
        }
        makeAttendanceLogRequest(newAttendaneceType);
    }

    private void showError() {
        // getResources throws on a fragment that is not attached, so an error arriving after
        // detaching shows nothing.
        if(isAdded()){
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        }
    }

    private void showSnackBar(String value, String actionName) {
        if(isAdded()){
            Snackbar.make(rootLayout, value, Snackbar.LENGTH_LONG)
                    .setAction(actionName, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
    }
}
