/*
 * Shows the current student's assignments as a paged list, fetched by posting a JSON query from an
 * AsyncTask and switched between "upcoming" and "all" by two radio buttons. Swipe refresh, the
 * radio buttons and onResume all restart from page 1, while a load-more click from the adapter,
 * arriving as an EventBus event, asks for the next page and appends it. A filter screen returns
 * dates and subjects through another event, and the next fetch's query includes them. The fields
 * pageNo, isLoadMore, currentFilter, currentTab and the two assignment lists are shared between
 * the UI callbacks and the task, and onPostExecute relies on the values they held when the fetch
 * started.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.AssignmentRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.MyCamuService;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.AssignmentClickEvent;
import com.milevel.camu.mycamuapp.events.AssignmentFilterEvent;
import com.milevel.camu.mycamuapp.models.Assignment;
import com.milevel.camu.mycamuapp.models.AssignmentRequest;
import com.milevel.camu.mycamuapp.models.AssignmentSubj;
import com.milevel.camu.mycamuapp.models.Menus;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives swipe-to-refresh callbacks itself and EventBus events through the onEvent methods,
 * between registration in onCreateView and unregistration in onDestroyView.
 */
public class AssignmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = AssignmentFragment.class.getSimpleName();
    private String user_id;

    private CoordinatorLayout mCoordinatorLayout;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    AssignmentRecyclerAdapter mAssignmentRecyclerAdapter;
    RadioButton radioButtonAll;
    RadioButton radioButtonUpcoming;
    /**
     * Starts as 2, the DUE_UPCOMING value; the background task reads it to build the query, and it
     * is saved to the application in onPause.
     */
    int currentFilter = 2;

    static final int DUE_TOMORROW = 0;
    /**
     * Only DUE_ALL changes the request, setting the range to "all"; any other value keeps the
     * range at "upcoming".
     */
    static final int DUE_ALL = 1;
    static final int DUE_UPCOMING = 2;
    /**
     * Holds the filter of the last completed fetch and starts at 0, so the first query with filter
     * 2 differs from it and clears any date and subject filter.
     */
    int currentTab;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    FloatingActionButton mFAB;

    Constants constants = new Constants();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    private Progression progression;
    private boolean mIsScrollingUp;
    private FirebaseAnalytics mFirebaseAnalytics;
    private View notifyView, mTxtMsg;
    private String notificationRecord, notificationAprvl;
    private ImageView notifClose;
    /**
     * The profile banner is shown only when both progression flags equal this value.
     */
    private final String NOTIFICATION_FLAG = "Y";
    MyCamuApplication mycamu = MyCamuApplication.getInstance();

    private ActionProcessButton mButtonLoadMore;
    private boolean isLoadMore;
    /**
     * assignmentList accumulates every page shown since the last full reload, while
     * currentAssignmentList holds only the latest page because onPreExecute clears it.
     */
    private ArrayList<Assignment> assignmentList = new ArrayList<>(), currentAssignmentList = new ArrayList<>();

    /**
     * pageNo is 1-based: refresh, tab changes and filter events reset it to 1, and each load-more
     * click increments it; totalAssignments is the item count the server reported.
     */
    private int pageNo = 1, totalAssignments = 0, mLastFirstVisibleItem;
    /**
     * Set by load-more clicks and filter events; in load-more mode onPostExecute appends the new
     * page to the adapter only while this is true, then clears it.
     */
    private boolean isPreventAddMultipleTimes = false;
    private String gFDate,gTDate;
    /**
     * selectedSubjList holds the subjects the filter screen sent back, with their selection flags,
     * and dupSubjList holds the full list the server returned.
     */
    private List<AssignmentSubj> selectedSubjList = new ArrayList<AssignmentSubj>(), dupSubjList = new ArrayList<AssignmentSubj>();
    private AssignmentFilterEvent filterSubjects;
    /**
     * The most recent fetch; starting a new one cancels it so an older page never reaches the
     * list.
     */
    private AssignmentGetTask assignmentGetTask;

    public static AssignmentFragment newInstance(String param1, String param2) {
        AssignmentFragment fragment = new AssignmentFragment();
        return fragment;
    }

    public AssignmentFragment() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Inide onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assignment,container, false);

        // Stores the filter in the application so onResume, which reads it back, agrees with the
        // radio buttons set below.
        myCamuApp.setAssignmentFilter(currentFilter);

        Log.d(TAG, "Inside creatView");
        mTxtMsg = view.findViewById(R.id.linearErrormsg);
        // The message view stays visible until a successful response with at least one assignment
        // hides it.
        mTxtMsg.setVisibility(View.VISIBLE);

        mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.rootLayout);
        mFAB = (FloatingActionButton) view.findViewById(R.id.fab);
        mFAB.setImageDrawable(getResources().getDrawable(R.drawable.fab_filter));
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AssignmentFilterActivity.class);
                // Both extras may be null when no date filter is active.
                intent.putExtra("fromDt", gFDate);
                intent.putExtra("toDate", gTDate);
                // subjects may not have been loaded yet
                if (filterSubjects == null) {
                    filterSubjects = new AssignmentFilterEvent();
                }
                // The user's own selection, with its selected flags, takes priority over the full
                // server list; if neither is filled the activity receives an event without
                // subjects.
                if (selectedSubjList!=null && selectedSubjList.size()>0) {
                    filterSubjects.setSubjects(selectedSubjList);
                } else if (dupSubjList!=null && dupSubjList.size()>0) {
                    filterSubjects.setSubjects(dupSubjList);
                }
                intent.putExtra("subjList", filterSubjects);
                startActivity(intent);
            }
        });
        mFAB.show();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Starts empty; onPostExecute fills it from assignmentList or appends
        // currentAssignmentList.
        mAssignmentRecyclerAdapter = new AssignmentRecyclerAdapter(new ArrayList<>(), getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.assignmentRecyclerList);
        mRecyclerView.setAdapter(mAssignmentRecyclerAdapter);
        mRecyclerView.setItemAnimator(new CustomRecyclerAnimation());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        radioButtonAll = (RadioButton) view.findViewById(R.id.radio_all);
        radioButtonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterAssignments(DUE_ALL);
            }
        });
        radioButtonUpcoming = (RadioButton) view.findViewById(R.id.radio_upcoming);
        radioButtonUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterAssignments(DUE_UPCOMING);
            }
        });
        // Matches the default filter of 2; onResume checks the stored filter again and moves the
        // check to "All" when needed.
        radioButtonAll.setChecked(false);
        radioButtonUpcoming.setChecked(true);

        // Events arrive only while a view exists, because onDestroyView unregisters.
        EventBus.getDefault().register(this);

        notifyView = view.findViewById(R.id.notify_layout);
        notifClose = view.findViewById(R.id.close_icon);
        notifClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyView.setVisibility(View.GONE);
            }
        });

        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), StudentProfileActivity.class);
                startActivity(intent);
            }
        });

        progression = mycamu.getProgessionForCurrentStudent();
        if (progression != null) {
            notificationRecord = progression.getShwNotifyRecord();
            notificationAprvl = progression.getShwNotifyAprvl();
        }

        // The banner shows only when both flags are present and both equal "Y"; a record flag of
        // "Y" with an approval flag of "N" hides it.
        if (notificationRecord != null && notificationAprvl != null) {
            if (NOTIFICATION_FLAG.equals(notificationAprvl) && NOTIFICATION_FLAG.equals(notificationRecord)) {
                notifyView.setVisibility(View.VISIBLE);
            } else {
                notifyView.setVisibility(View.GONE);
            }
        } else {
            notifyView.setVisibility(View.GONE);
        }

        // Subjects for the filter screen are fetched once for each view creation, and only when a
        // progression exists.
        if(progression!=null)
            getStudentSubjects(progression);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Inside onResume");
        // Re-read on each resume because makeAssignmentRequest refuses to fetch without it.
        progression = myCamuApp.getProgessionForCurrentStudent();
        currentFilter = myCamuApp.getAssignmentFilter();
        // "Upcoming" is checked by default and replaced by "All" only when the stored filter is
        // DUE_ALL.
        radioButtonUpcoming.setChecked(true);
        if (currentFilter == DUE_ALL) {
            radioButtonAll.setChecked(true);
            radioButtonUpcoming.setChecked(false);
        }
        // Every resume starts a new fetch; the filter event handler does not fetch, so a new date
        // or subject filter takes effect on a fetch like this one.
        makeAssignmentRequest();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("ASSIGNMENT_LIST", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so the next onCreateView and onResume restore the same tab.
        myCamuApp.setAssignmentFilter(currentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Appends each item to both lists, so assignmentList grows page by page during load-more while
     * currentAssignmentList ends up holding just this page.
     */
    public void addAssignments(List<Assignment> assignments) {
        for(int i = 0; i< assignments.size(); i++) {
            currentAssignmentList.add(assignments.get(i));
            assignmentList.add(assignments.get(i));
        }
    }
    /**
     * Without a progression no request is made and only the error snack bar appears.
     */
    public void makeAssignmentRequest() {
        Log.d(TAG, "makeAssignmentRequest");
        if (progression != null) {
            if (assignmentGetTask != null) {
                // cancel(false) does not interrupt the running request, but a cancelled AsyncTask
                // skips onPostExecute, so the old result is dropped.
                assignmentGetTask.cancel(false);
            }
            assignmentGetTask = new AssignmentGetTask();
            // Uses the serial executor, and a superseded request is cancelled so its result is
            // never applied.
            assignmentGetTask.execute();
        } else {
            showError();
        }

    }

    /**
     * Handles both taps on an assignment row and taps on the trailing load-more button posted by
     * the adapter.
     */
    public void onEvent(AssignmentClickEvent event) {
        int pos = event.getPosition();
        // A page on its way is not replaced by the next one when the button is bound again
        if (event.isLoadMore() && assignmentGetTask != null && assignmentGetTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        // Cleared first so a plain row tap leaves the next fetch, such as the one in onResume,
        // doing a full reload.
        isLoadMore = false;
        Log.d(TAG, "Got AssignmentClickEvent "+pos);
        if (event.isLoadMore()) {
            mButtonLoadMore = event.getActionProcessButton();
            isLoadMore = true;
            // Moves to the following page, for example from page 1 to page 2, and the request
            // below carries the new number.
            pageNo++;
            isPreventAddMultipleTimes = true;
            makeAssignmentRequest();
            return;
        } else {
            // The position must index assignmentList, whose order matches the adapter rows because
            // pages are appended in the same order to both.
            pageNo = 1;
            Assignment assignment = assignmentList.get(pos);
            Intent intent = new Intent(getActivity(), AssignmentDetailActivity.class);
            intent.putExtra("assignment", assignment);
            startActivity(intent);
        }

    }

    /**
     * Records the filter the user chose but starts no fetch; the next fetch builds its query from
     * these fields.
     */
    public void onEvent(AssignmentFilterEvent event) {
        if (event == null) return;
        pageNo = 1;
        // Applies the filter when both dates are set or at least one subject is given; a start
        // date without an end date and no subjects falls to the reset branch instead.
        if ((event.getStart() != null && event.getEnd()!=null)
                || (event.getSubjects()!=null && event.getSubjects().size()>0)) {

            assignmentList.clear();
            currentAssignmentList.clear();
            isPreventAddMultipleTimes = true;
            mAssignmentRecyclerAdapter.clearRecyclerItems();
            gFDate = event.getStart();
            gTDate = event.getEnd();
            // An empty subject list keeps the earlier selection, while the dates are always
            // replaced, so a subject-only filter clears any dates.
            if (event.getSubjects()!=null && event.getSubjects().size()>0)
                selectedSubjList = event.getSubjects();
        } else {
            selectedSubjList = new ArrayList<AssignmentSubj>();
            gFDate = null;
            gTDate = null;
        }

    }

    private void showError() {
        // getResources needs the fragment to be attached, so the message is dropped after it has
        // been detached.
        if(isAdded()) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        }
    }

    private void showSnackBar(String message, String action) {
        Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // hide snack bar by dismissing
                    }
                }).show();
    }

    /**
     * Called from doInBackground, so it reads pageNo and the filter fields as they are when the
     * task runs, and it may clear the date and subject filters.
     */
    public String getAssignmentQuery(Progression progression, int filter) {
        AssignmentRequest assignmentRequest = new AssignmentRequest();
        assignmentRequest.setAcYr(progression.getAcYr());
        assignmentRequest.setAcyrFrDt(progression.getAcyrFrDt());
        assignmentRequest.setAcyrToDt(progression.getAcyrToDt());
        assignmentRequest.setInId(progression.getInId());
        assignmentRequest.setPrID(progression.getPrID());
        assignmentRequest.setCrID(progression.getCrID());
        assignmentRequest.setDeptID(progression.getDeptID());
        assignmentRequest.setSemID(progression.getSemID());
        assignmentRequest.setSecID(progression.getSecID());
        assignmentRequest.setIsFE(progression.getIsFE());
        assignmentRequest.setStuID(progression.getStuID());
        // The range defaults to "upcoming" and is overwritten just below only for DUE_ALL.
        assignmentRequest.setGetVerified("yes");
        assignmentRequest.setGetRange("upcoming");
        assignmentRequest.setPageNo(pageNo);
        // The page size is fixed at 20, so the third page is asked for with pageNo 3 and 20 docs
        // per page.
        assignmentRequest.setDocsPerPage(20);
        if (MyCamuApplication.getInstance().getCurrentUser().get_id()!=null)
            assignmentRequest.setLginId(MyCamuApplication.getInstance().getCurrentUser().get_id());
        if (filter == DUE_ALL) {
            assignmentRequest.setGetRange("all");
        }

        // switching tabs resets the date and subject filters
        if (filter != currentTab) {
            selectedSubjList = new ArrayList<AssignmentSubj>();
            gFDate = null;
            gTDate = null;
        }
        if (gFDate != null && gTDate != null) {
            assignmentRequest.setFilterStDate(gFDate);
            assignmentRequest.setFilterEndDate(gTDate);
        }

        // Only subjects whose selected flag is set are sent as ids; if none are flagged an empty
        // id list is still sent.
        if (selectedSubjList != null && selectedSubjList.size() > 0) {
            ArrayList<String> subjList = new ArrayList<String>();
            AssignmentSubj subj;
            for (int i = 0; i < selectedSubjList.size(); i++) {
                if (selectedSubjList.get(i).isSelected()) {
                    subj = selectedSubjList.get(i);
                    subjList.add(subj.get_id());
                }
            }
            assignmentRequest.setFilterSubj(subjList);
        }

        // A default Gson omits null fields, so with no date filter the date keys are left out of
        // the JSON.
        final Gson gson = new Gson();
        String json = gson.toJson(assignmentRequest, AssignmentRequest.class);
        return json;
    }

    /**
     * Called by the two radio buttons; a different tab also makes getAssignmentQuery drop the date
     * and subject filters, because the new filter differs from currentTab.
     */
    private void FilterAssignments(int filter) {

        pageNo = 1;
        isLoadMore = false;
        currentFilter = filter;

        mSwipeRefreshLayout.setRefreshing(true);

        makeAssignmentRequest();

    }

    /**
     * setRefreshing is posted to the view's message queue, so it runs after the work already
     * queued for that view.
     */
    public void forceSwipeRefresh() {
        mSwipeRefreshLayout.measure(1, 1);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        isLoadMore = false;
        makeAssignmentRequest();
    }

    /**
     * Fetches the subject list offered by the filter screen through the application's HTTP
     * service; the result only fills filterSubjects and dupSubjList.
     */
    public void getStudentSubjects(Progression progression) {
        if (NetworkUtil.isInternetAvailable()) {

            ReqSubjObj reqSubj = new ReqSubjObj();
            reqSubj.setInId(progression.getInId());
            reqSubj.setAcYr(progression.getAcYr());
            reqSubj.setFE(progression.isFE());
            reqSubj.setSecID(progression.getSecID());
            reqSubj.setSemID(progression.getSemID());
            reqSubj.setStuID(progression.getStuID());

            Gson gson = new Gson();
            String json = gson.toJson(reqSubj);

            myCamuApp.getMyCamuService().startNewHTTPPostTask(
                    constants.getURL_GET_ASSIGNMENT_SUBJECTS(),
                    json,
                    null,
                    false,
                    new MyCamuService.HTTPTaskListener() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                final Gson gson = new Gson();
                                AssignmentSubjectsWrapper assignmentSubjectsWrapper = gson.fromJson(response, AssignmentSubjectsWrapper.class);
                                if(assignmentSubjectsWrapper!=null && assignmentSubjectsWrapper.getOutput()!=null && assignmentSubjectsWrapper.getOutput().getData()!=null) {
                                    // An empty list leaves any earlier subjects in place, and a
                                    // parse failure is printed and otherwise ignored.
                                    if (assignmentSubjectsWrapper.getOutput().getData().size() > 0) {
                                        filterSubjects = new AssignmentFilterEvent();
                                        filterSubjects.setSubjects(assignmentSubjectsWrapper.getOutput().getData());
                                        dupSubjList = assignmentSubjectsWrapper.getOutput().getData();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            showError();
                        }

                        @Override
                        public void onPreExecute() {
                        }
                    }
            );
        } else {
            showError();
            NetworkUtil.showNetworkNotAvailable(getActivity());
        }

    }

    /**
     * Gson uses the field names as JSON keys, so these spellings, including isFE, form the request
     * body.
     */
    private class ReqSubjObj {
        String InId;
        String AcYr;
        String StuID;
        String SecID;
        String SemID;
        boolean isFE;

        public void setInId(String inId) {
            InId = inId;
        }

        public void setStuID(String stuID) {
            StuID = stuID;
        }

        public void setSecID(String secID) {
            SecID = secID;
        }

        public void setSemID(String semID) {
            SemID = semID;
        }

        public void setAcYr(String acYr) {
            AcYr = acYr;
        }

        public void setFE(boolean FE) {
            isFE = FE;
        }
    }

    /**
     * Matches a response shaped as an output object holding a data array of subjects.
     */
    private static class AssignmentSubjectsWrapper {

        Output output;

        private static class Output{
            List<AssignmentSubj> data;

            public List<AssignmentSubj> getData() {
                return this.data;
            }
        }

        public Output getOutput() {
            return output;
        }

    }

    /**
     * Returns a status code: 100 for a parsed response, 0 when output or data is missing, -1 for a
     * non-OK reply or a runtime error, -2 without internet, -3 for an HTTP failure, and -99 when
     * the fragment is detached or has no progression.
     */
    class AssignmentGetTask extends AsyncTask<String, Integer, Integer> {

        private List<Assignment> loaded;
        private int loadedTotal = 0;

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground
            Log.d(TAG, "Inside onPreExecute");
            mTxtMsg.setVisibility(View.VISIBLE);
            mFAB.hide();
            forceSwipeRefresh();
            // The latest page and the total are reset before every fetch so a failed fetch shows
            // no stale counts.
            currentAssignmentList.clear();
            totalAssignments = 0;
            mAssignmentRecyclerAdapter.setIsDisableLoadMore(false);
            // Load-more keeps the list and spins the button; a full reload empties both the
            // adapter and assignmentList and hides the list.
            if(isLoadMore) {
                mButtonLoadMore.setMode(ActionProcessButton.Mode.ENDLESS);
                mButtonLoadMore.setProgress(1);
            } else {
                mAssignmentRecyclerAdapter
                        .clearRecyclerItems();
                assignmentList.clear();
                mRecyclerView.setVisibility(View.GONE);
            }
            super.onPreExecute();
        }

        protected Integer doInBackground(String... strings) {
            Log.d(TAG, "Inside doInBackground");

            // Stays -1 when the reply is not OK or a runtime exception is caught, and either case
            // ends in the error snack bar.
            int status = -1;

            if (NetworkUtil.isInternetAvailable()) {
                try {

                    Progression progression = myCamuApp.getProgessionForCurrentStudent();
                    // getActivity() is null once the fragment is detached, and the query needs a
                    // progression.
                    if (getActivity() !=null && progression != null) {
                        String query = getAssignmentQuery(progression, currentFilter);

                        Log.d(TAG, "Assigmnt Req Query: " + query);

                        HttpRequest request = HttpRequest.post(constants.getPOST_GETASSIGNMENTS_URL())
                                .header("token", "YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(query);

                        // ok() is true only for HTTP 200; any other code leaves the status at -1.
                        if (request.ok()) {

                            final Gson gson = new GsonBuilder().create();
                            String json = request.body();
                            Log.d(TAG + "Response", json);

                            DataWrapper data = gson.fromJson(json, DataWrapper.class);

                            if (data != null && data.getOutput() != null && data.getOutput().getData() != null) {
                                // loaded can be null even with status 100 if the inner list is
                                // missing, and then nothing is appended.
                                loaded = data.getOutput().getData().getData();
                                // Without page data loadedTotal stays 0.
                                if (data.getOutput().getData().getPageData() != null)
                                    loadedTotal = data.getOutput().getData().getPageData().getItemCount();
                                status = 100;
                            } else {
                                status = 0;
                            }
                        }
                    }
                    else
                        status = -99;
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                    status = -3;
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            } else {
                status = -2;
            }

            return status;
        }

        protected void onPostExecute(Integer result) {
            // Runs on the UI thread after doInBackground
            // Args is the value returned from doInBackground
            if (loaded != null)
                addAssignments(loaded);
            // Replaced even after a failure, so the total becomes 0 when nothing was parsed.
            totalAssignments = loadedTotal;

            mSwipeRefreshLayout.setRefreshing(false);
            // Recording the completed tab lets the next query on the same tab keep its date and
            // subject filters.
            currentTab = currentFilter;
            if (isLoadMore) {
                mButtonLoadMore.setProgress(100);
                // Removes the last adapter row, the load-more button added at the end of the
                // previous load, so the new page goes before a fresh button.
                mAssignmentRecyclerAdapter.clearRecyclerItem(mAssignmentRecyclerAdapter.recyclerItems.size()-1);
            }

            // Only status 100 is above 1, so every other code shows the error.
            if (result> 1) {
                mFAB.show();
                if (assignmentList.size()>0) {
                    mTxtMsg.setVisibility(View.GONE);
                    if (!isLoadMore) {
                        // A full reload rebuilds the adapter from the whole accumulated list.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mAssignmentRecyclerAdapter.clearRecyclerItems();
                        mAssignmentRecyclerAdapter.addRecyclerItems(assignmentList);
                    } else {
                        // Load-more appends only the latest page, and the flag keeps it from being
                        // appended more than once.
                        if (isPreventAddMultipleTimes) {
                            mAssignmentRecyclerAdapter.addRecyclerItems(currentAssignmentList);
                            isPreventAddMultipleTimes=false;
                        }
                    }
                    // With 45 items in total, three pages give 20 + 20 + 5 = 45, which disables
                    // load-more; the check runs only after a load-more button has been tapped at
                    // least once.
                    if (assignmentList.size() >= totalAssignments && mButtonLoadMore != null) {
                        mAssignmentRecyclerAdapter.setIsDisableLoadMore(true);
                    }
                    // A new button row is always appended at the end and acts as the load-more
                    // footer.
                    mAssignmentRecyclerAdapter.addRecyclerItem(new ActionProcessButton(myCamuApp));
                }

                // Reports the server's total and how many records this fetch added.
                if (isAdded())
                    showSnackBar(getResources().getString(R.string.totally)+" "+totalAssignments+" "+getResources().getString(R.string.assignments_found)+". "
                            +currentAssignmentList.size()+" "+getResources().getString(R.string.assignments_records_loaded), " ");
            } else {
                showError();
            }
            super.onPostExecute(result);
            // Refreshes the unread count for the assignments menu after every fetch, whether it
            // succeeded or failed.
            myCamuApp.getUnReadCount(Menus.getAssignmentCode());
        }
    }

    /**
     * pageData in the response; only itemCount is read, as the total that limits load-more.
     */
    class PageData {
        int itemCount = 0;
        int pageCount = 0;
        public int getItemCount() {
            return this.itemCount;
        }
    }

    /**
     * The inner data object of the assignment response, holding the page's items and its paging
     * information.
     */
    class WrapperData {
        PageData pageData;
        List<Assignment> data;

        public PageData getPageData() { return this.pageData; }
        public List<Assignment> getData() { return this.data; }

    }

    /**
     * The output object, whose data field holds the page.
     */
    class DataOutput {
        WrapperData data;

        public WrapperData getData() {
            return this.data;
        }

    }

    /**
     * Root of the assignment response, parsed as output, then data, then both the data list and
     * pageData.
     */
    class DataWrapper {

        DataOutput output;

        public DataOutput getOutput() {
            return this.output;
        }
    }

}
