/*
 * Shows the current student's exam schedules in a swipe-to-refresh list, filtered to upcoming or
 * all exams, and opens a detail screen when a row is tapped. makeExamScheduleRequest starts an
 * ExamScheduleTask. The task clears the list, posts a JSON query built from the student's
 * Progression to the server off the main thread, and on success fills both the adapter and
 * examScheduleList. The chosen filter lives in currentFilter, is written into MyCamuApplication in
 * onCreateView and onPause, and is read back in onResume, which also refetches. Row taps arrive as
 * GetExamScheduleDetailsEvent posts through EventBus, registered in onCreateView and unregistered
 * in onDestroyView; onEvent either opens the schedule directly or shows a popup offering report,
 * CCE report and result screens.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.ExamScheduleRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.GetExamScheduleDetailsEvent;
import com.milevel.camu.mycamuapp.models.ExamSchedule;
import com.milevel.camu.mycamuapp.models.ExamScheduleRequest;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExamSchedulesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Replaced by the fetched list in onPostExecute and cleared when each task starts; onEvent
     * resolves a tapped row by indexing it, so it holds the same schedules that were handed to the
     * adapter.
     */
    List<ExamSchedule> examScheduleList = new ArrayList<>();

    RecyclerView mRecyclerView;
    ExamScheduleRecyclerAdapter mExamScheduleRecyclerAdapter;
    LinearLayoutManager mLinearLayoutManager;
    FloatingActionButton mFAB;
    private PopupWindow popupWindow;
    RadioButton mRadioButtonAll, mRadioButtonUpcoming;
    LinearLayout mRootLayout;
    Constants constants = new Constants();
    private View mTxtMsg;
    /**
     * Last known scroll direction; true means the list moved toward its top, so the FAB shows an
     * up arrow and jumps to row 0 when tapped.
     */
    private boolean mIsScrollingUp;
    /**
     * First visible adapter position seen at the previous scroll-state change; the scroll listener
     * compares it with the new one to derive mIsScrollingUp.
     */
    private int mLastFirstVisibleItem;
    private String user_id;
    /**
     * Starts as DUE_UPCOMING, matching the radio button checked in onCreateView; onResume may
     * replace it with the value stored in MyCamuApplication.
     */
    int currentFilter = DUE_UPCOMING;

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    Progression progression;
    /**
     * Filter codes passed to getExamScheduleQuery: DUE_ALL maps to the "all" range, and every
     * other value, including DUE_UPCOMING, keeps the "upcoming" range.
     */
    static final int DUE_ALL = 1;
    static final int DUE_UPCOMING = 2;
    private ExamSchedule selectedExamSchedule;
    /**
     * Resource string that goToExamSchedule compares to choose the ViewExamType extra; it is set
     * just before each call to goToExamSchedule.
     */
    private String selectionFromDialog;
    private String TAG = ExamSchedulesFragment.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public ExamSchedulesFragment() {
    }

    public static ExamSchedulesFragment newInstance(String user_id, String mode) {

        ExamSchedulesFragment fragment = new ExamSchedulesFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "Inide onCreateView");
        View v = inflater.inflate(R.layout.fragment_exam_schedule, container, false);

        // Writes this instance's filter into the application, so the value onResume reads back
        // matches it; for a new instance this resets any stored choice to DUE_UPCOMING.
        myCamuApp.setExamScheduleFilter(currentFilter);

        mRootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);

        // The message view starts visible and is hidden only when a fetch returns at least one
        // schedule.
        mTxtMsg = (View) v.findViewById(R.id.linearErrormsg);
        mTxtMsg.setVisibility(View.VISIBLE);


        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorAccent,
                R.color.green_complete);
        this.mSwipeRefreshLayout.setOnRefreshListener(this);

        (mRadioButtonAll = (RadioButton)v.findViewById(R.id.radio_all)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FilterExams(DUE_ALL);
                    }
                }
        );

        (mRadioButtonUpcoming = (RadioButton)v.findViewById(R.id.radio_upcoming)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FilterExams(DUE_UPCOMING);
                    }
                }
        );

        // The radios start on "upcoming" to match currentFilter's default; onResume corrects them
        // if the stored filter is DUE_ALL.
        mRadioButtonAll.setChecked(false);
        mRadioButtonUpcoming.setChecked(true);

        // The adapter starts empty and is filled only by ExamScheduleTask.onPostExecute.
        mExamScheduleRecyclerAdapter = new ExamScheduleRecyclerAdapter(new ArrayList<ExamSchedule>(),getActivity());

        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.examScheduleRecyclerList);

        mRecyclerView.setAdapter(mExamScheduleRecyclerAdapter);

        mRecyclerView.setItemAnimator(new CustomRecyclerAnimation());

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The listener uses mFAB, which is assigned further down; this works because scroll
        // callbacks fire only after onCreateView has returned.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Direction comes from the first visible position. For example, moving from 3 to 5
                // sets mIsScrollingUp false, moving from 5 to 2 sets it true, and an unchanged
                // position keeps the previous direction.
                final int currentFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    mIsScrollingUp = false;

                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    mIsScrollingUp = true;
                }

                showFab(mIsScrollingUp);
                mLastFirstVisibleItem = currentFirstVisibleItem;


                // While the user drags, the FAB is hidden right after showFab showed it; when the
                // list settles or flings, it is shown again with the arrow for the current
                // direction.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mFAB.hide();
                }
                else {
                    showFab(mIsScrollingUp);
                }
            }

        });


        mFAB = (FloatingActionButton) v.findViewById(R.id.fab);

        mFAB.setImageDrawable(new IconicsDrawable(getActivity(),GoogleMaterial.Icon.gmd_keyboard_arrow_down).
                colorRes(R.color.colorPrimaryIcon));

        // Jumps toward where the user was heading: up goes to position 0 and down goes to the last
        // row, so 8 schedules scroll to position 7. With no rows nothing scrolls, but the button
        // still hides.
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int noOfExamSchedules = mExamScheduleRecyclerAdapter.getItemCount();
                if (noOfExamSchedules > 0) {
                    if (mIsScrollingUp)
                        mRecyclerView.smoothScrollToPosition(0);
                    else
                        mRecyclerView.smoothScrollToPosition(noOfExamSchedules - 1);
                }

                mFAB.hide();
            }
        });

        mFAB.show();

        EventBus.getDefault().register(this);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restores the filter saved in onPause and syncs the radios; upcoming is checked first, so
        // any value other than DUE_ALL shows as upcoming.
        currentFilter = myCamuApp.getExamScheduleFilter();
        mRadioButtonUpcoming.setChecked(true);
        if(currentFilter == DUE_ALL) {
            mRadioButtonAll.setChecked(true);
            mRadioButtonUpcoming.setChecked(false);

        }

        // Refetches on every resume, so returning from a detail screen reloads the list with the
        // restored filter.
        makeExamScheduleRequest();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved for onResume to read back when choosing which radio to check.
        myCamuApp.setExamScheduleFilter(currentFilter);

        // The open popup keeps MainActivity's root dimmed; dismissing it here runs its dismiss
        // listener, which clears the dim.
        if(popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreateView has assigned mFAB, hence the null checks; the FAB
        // is shown only while this page is visible to the user.
        if (isVisibleToUser && mFAB != null) {
            mFAB.show();
        } else if (mFAB != null) {
            mFAB.hide();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in onCreateView, so row events are handled only while the
        // view and its list exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        makeExamScheduleRequest();
    }

    /**
     * Shows the refresh spinner in code when a fetch starts rather than from a swipe.
     * setRefreshing is posted to the layout's queue after a measure call, so it runs after the
     * current main-thread work instead of inside onPreExecute.
     */
    public void forceSwipeRefresh() {
        this.mSwipeRefreshLayout.measure(1, 1);
        this.mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Copies the year, the year's date range and the identifier fields from progression into an
     * ExamScheduleRequest and serialises it with Gson. progression must be non-null, which
     * makeExamScheduleRequest ensures before starting the task.
     */
    public String getExamScheduleQuery(Progression progression, int mode) {
        ExamScheduleRequest request = new ExamScheduleRequest();

        request.setAcYr(progression.getAcYr());

        //make request for current year only
        request.setAcyrFrDt(progression.getAcyrFrDt());
        request.setAcyrToDt(progression.getAcyrToDt());

        request.setInId(progression.getInId());
        request.setPrID(progression.getPrID());
        request.setCrID(progression.getCrID());
        request.setDeptID(progression.getDeptID());
        request.setSemID(progression.getSemID());
        request.setSecID(progression.getSecID());
        request.setIsFE(progression.getIsFE());
        request.setStuID(progression.getStuID());
        // The range defaults to "upcoming"; only mode DUE_ALL overrides it below, so an unknown
        // mode asks for upcoming exams.
        request.setGetRange("upcoming");

        // The login id is added only when the current user has one; otherwise that field is left
        // unset in the request.
        if(MyCamuApplication.getInstance().getCurrentUser().get_id() != null) {
            request.setLginId(MyCamuApplication.getInstance().getCurrentUser().get_id());
        }

        if(mode == DUE_ALL)
            request.setGetRange("all");

        Gson gson = new Gson();
        return  gson.toJson(request,ExamScheduleRequest.class);
    }

    /**
     * Radio taps change the filter and refetch at once; the new task captures the new filter in
     * onPreExecute.
     */
    private void FilterExams(int dueFilter) {
        currentFilter = dueFilter;
        makeExamScheduleRequest();
    }

    /**
     * isAdded guards getResources, which needs an attached fragment; a task that finishes after
     * detach shows nothing.
     */
    private void showError() {
        if (isAdded()) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong)
                    , getResources().getString(R.string.reg_ok));
        }
    }

    /**
     * The action's click handler is empty, so tapping it only dismisses the snackbar.
     */
    private void showSnackBar(String msg, String actionBtnText) {
        Snackbar snackbar = Snackbar.make(mRootLayout,
                msg,
                Snackbar.LENGTH_LONG)
                .setAction(actionBtnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        snackbar.show();
    }

    /**
     * Picks the up arrow when moving toward the top and the down arrow otherwise, and makes the
     * FAB visible in both cases.
     */
    public void showFab(boolean isScrollingUp) {
        if (isScrollingUp)
            mFAB.setImageDrawable(new IconicsDrawable(getActivity(),GoogleMaterial.Icon.gmd_keyboard_arrow_up).
                    colorRes(R.color.colorPrimaryIcon));
        else
            mFAB.setImageDrawable(new IconicsDrawable(getActivity(),GoogleMaterial.Icon.gmd_keyboard_arrow_down).
                    colorRes(R.color.colorPrimaryIcon));

        mFAB.show();
    }

    /**
     * Reads the progression fresh on each call. Without one, no task starts and the generic error
     * snackbar appears, leaving whatever list was shown before.
     */
    public void makeExamScheduleRequest() {

        //First get the progressionId of selected student
        progression = myCamuApp.getProgessionForCurrentStudent();
        if(progression != null)
            new ExamScheduleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            showError();
    }

    /**
     * Gson target for a response shaped as {"output":{"data":[...]}}; any level may be missing,
     * which the task checks as null.
     */
    class ExamScheduleWrapper {
        DataOutput output;
        public DataOutput getOutput() {
            return output;
        }
    }

    class DataOutput {
        List<ExamSchedule> data;

        public List<ExamSchedule> getData() {
            return data;
        }

        public void setData(List<ExamSchedule> data) {
            this.data = data;
        }
    }

    /**
     * Runs one fetch. onPreExecute resets the UI on the main thread, doInBackground posts and
     * parses, and onPostExecute shows rows or an error. Its codes are 100 for data, 0 for no data,
     * -1 for a server error or caught runtime exception, -2 for no internet and -3 for an HTTP
     * failure.
     */
    class ExamScheduleTask extends AsyncTask<String, Integer, Integer> {
        private int filter;
        /**
         * Parsed rows are held here until onPostExecute adopts them; this is set only on the path
         * that returns 100.
         */
        private List<ExamSchedule> fetchedList;

        @Override
        protected void onPreExecute() {
            Log.d(TAG, "Inside onPreExecute");
            filter = currentFilter;
            mTxtMsg.setVisibility(View.VISIBLE);
            // Runs on the main thread before the request; the list is emptied and hidden so rows
            // from the previous filter never show while loading.
            forceSwipeRefresh();

            //Clear old exam schedules if any
            mExamScheduleRecyclerAdapter.clearExamSchedules();
            examScheduleList.clear();

            //First get the progressionId of selected student
            progression = myCamuApp.getProgessionForCurrentStudent();
            mFAB.hide();
            mRecyclerView.setVisibility(View.GONE);

            super.onPreExecute();
        }

        //Fetch the exam schedules from the server
        @Override
        protected Integer doInBackground(String... params) {

            Log.d(TAG, "Inside doInBackground");

            //Check if Internet is available
            if (NetworkUtil.isInternetAvailable()) {
                try {

                    // The filter is taken when the task starts, so a radio tap during the request
                    // affects only the next request.
                    String userPostQuery = getExamScheduleQuery(progression,
                            filter);

                    // Blocking POST on the worker thread, sending the token header and JSON
                    // content type with the body from getExamScheduleQuery.
                    HttpRequest request = HttpRequest.post(constants.getPOST_GET_EXAM_SCHDL_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(userPostQuery);

                    if (request.ok()) {
                        Gson gson = new GsonBuilder().create();
                        String strLoginResponse = request.body();
                        Log.d("pv", "value" + strLoginResponse);
                        ExamScheduleWrapper examScheduleWrapper = gson
                                .fromJson(strLoginResponse, ExamScheduleWrapper.class);

                        // Any missing level of the response counts as no data. onPostExecute
                        // reports that as an error, because only 100 counts as success.
                        if(      (examScheduleWrapper != null)
                                && (examScheduleWrapper.getOutput() != null)
                                && (examScheduleWrapper.getOutput().getData() != null)){
                            // Kept in the task; onPostExecute makes it the list that onEvent reads.
                            fetchedList = examScheduleWrapper.getOutput().getData();
                            return 100 ;
                        } else {
                            return 0; //No data
                        }
                    } else {
                        return -1; // Server error
                    }
                } catch (HttpRequest.HttpRequestException ex) {
                    ex.printStackTrace();
                    return -3;
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            } else {
                return -2; //No internet
            }
            // Reached only when a RuntimeException other than HttpRequestException was caught,
            // such as a Gson parse failure; it is reported like a server error.
            return -1;
        }

        //Show the fetched exam schedules or an error
        @Override
        protected void onPostExecute(Integer result) {
            // If the filter changed after this task started, a newer task for the new filter owns
            // the list. This result is then dropped, and the spinner is left for that task to
            // stop.
            if (filter != currentFilter) {
                super.onPostExecute(result);
                return;
            }
            //hide rotating icon
            mSwipeRefreshLayout.setRefreshing(false);

            // Only 100 passes this check; 0, -1, -2 and -3 all go to showError, so no internet and
            // an empty response show the same generic message.
            if (result > 1) {
                // An empty list returned with 100 leaves the message visible and the list hidden
                // from onPreExecute, with no error shown.
                examScheduleList = fetchedList;
                //Notify Recycle View to show exam schedules in the list
                if (examScheduleList.size() > 0) {
                    //remove msg
                    mTxtMsg.setVisibility(View.GONE);
                    mFAB.show();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mExamScheduleRecyclerAdapter.clearExamSchedules();
                    mExamScheduleRecyclerAdapter.addExamSchedules(examScheduleList);
                }
            } else {
                showError();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Requires selectedExamSchedule set by onEvent and a MainActivity host whose root layout has a
     * foreground drawable to dim. The exam schedule button always shows; the other three appear
     * only when their report id is non-null.
     */
    private void showExamResultSelectionDialog() {

        final MainActivity mainActivity = (MainActivity) getActivity();

        //We need to get the instance of the LayoutInflater, use the context of this activity
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        //Inflate the view from a predefined XML layout
        View layout = inflater.inflate(R.layout.popup_exam, null);

        Button btnExamSchedule = (Button) layout.findViewById(R.id.btnExamSchedule);
        Button btnReportCard= (Button)layout.findViewById(R.id.btnReportCard);
        Button btnCCEReport= (Button)layout.findViewById(R.id.btnCCEReport);
        Button btnResult= (Button)layout.findViewById(R.id.btnResult);

        btnReportCard.setVisibility(View.GONE);
        btnCCEReport.setVisibility(View.GONE);
        btnResult.setVisibility(View.GONE);

        //show  report card, result,cce report button visible
        if (selectedExamSchedule.getRepCrdID() != null) {
            btnReportCard.setVisibility(View.VISIBLE);
        }
        if (selectedExamSchedule.getCceRepCrdID() != null) {
            btnCCEReport.setVisibility(View.VISIBLE);
        }
        if (selectedExamSchedule.getResultReportCrdID() != null) {
            btnResult.setVisibility(View.VISIBLE);
        }

        //seeExamSchedule button part
        btnExamSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the choice as coming from the dialog, so goToExamSchedule sends the exam
                // schedule menu type instead of the default type.
                selectionFromDialog = getResources().getString(R.string.selectionfromdialog);
                goToExamSchedule();
            }
        });

        //see Report Card part
        btnReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToReportCard();
            }
        });
        //see CCE Report part
        btnCCEReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCCeReport();
            }
        });
        //see Result part
        btnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToResult();
            }
        });

        //Instantiate popup window
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        //Clear the default translucent background
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Show on center of the Activity Layout
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mainActivity.getRootLayout().getForeground().setAlpha(0);
            }
        });

        // Dims the activity behind the popup by setting its root foreground alpha to 220 of 255;
        // the dismiss listener sets it back to 0.
        mainActivity.getRootLayout().getForeground().setAlpha(220);

    }

    /**
     * Each goTo method sets the report card flag on the shared selected schedule before putting it
     * into the intent, so the next screen receives the flag with the schedule.
     */
    public void goToCCeReport() {
        selectedExamSchedule.setIsShowReportCard(false);
        Intent intent = new Intent(getActivity(), CCEReportActivity.class);
        intent.putExtra("examSchedule", selectedExamSchedule);
        startActivity(intent);
    }

    public void goToReportCard() {
        // Only this path sets the flag true; the others set it false, because the same object is
        // reused across taps.
        selectedExamSchedule.setIsShowReportCard(true);
        Intent intent = new Intent(getActivity(), ExamScheduleDetailActivity.class);
        intent.putExtra("examSchedule", selectedExamSchedule);
        intent.putExtra("ViewExamType",getResources().getString(R.string.exam_menu_report_card));
        startActivity(intent);
    }

    public void goToExamSchedule() {
        selectedExamSchedule.setIsShowReportCard(false);
        // selectionFromDialog must be set before this call, as both callers do. The default value
        // comes from onEvent's no-report path, and any other value comes from the dialog button.
        if(selectionFromDialog.equals(getResources().getString(R.string.defaultselection))) {
            Intent intent = new Intent(getActivity(), ExamScheduleDetailActivity.class);
            intent.putExtra("examSchedule", selectedExamSchedule);
            intent.putExtra("ViewExamType",getResources().getString(R.string.defaultselection));
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), ExamScheduleDetailActivity.class);
            intent.putExtra("examSchedule", selectedExamSchedule);
            intent.putExtra("ViewExamType",getResources().getString(R.string.exam_menu_exam_schedule));
            startActivity(intent);
        }
    }

    public void goToResult() {
        selectedExamSchedule.setIsShowReportCard(false);
        Intent intent = new Intent(getActivity(), ExamResultActivity.class);
        intent.putExtra("examSchedule", selectedExamSchedule);
        intent.putExtra("ViewExamType",getResources().getString(R.string.exam_result_card));
        startActivity(intent);
    }

    /**
     * EventBus calls this by its onEvent name on the posting thread while the fragment is
     * registered; the event's position must be a valid index into examScheduleList.
     */
    public void onEvent(GetExamScheduleDetailsEvent event) {
        Log.d(TAG, "Got GetExamScheduleDetailsEvent " + event.getPosition());
        selectedExamSchedule = examScheduleList.get(event.getPosition());
        //if there are no report cards, open the exam schedule without showing the selection
        if (selectedExamSchedule.getRepCrdID() == null
                && selectedExamSchedule.getCceRepCrdID() == null && selectedExamSchedule.getResultReportCrdID() == null) {
            // With no report card, CCE report or result id there is nothing to choose, so the
            // schedule opens directly with the default view type.
            selectionFromDialog = getResources().getString(R.string.defaultselection);
            goToExamSchedule();
            return;
        }
        showExamResultSelectionDialog();
    }
}
