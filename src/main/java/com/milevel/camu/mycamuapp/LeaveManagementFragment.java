/*
 * Shows the current student's leave requests in a pull-to-refresh list and reacts to filter and
 * cancel events. Each resume, swipe or event starts GetAllLeave, which builds a JSON query with
 * getAllLeaveQuery, posts it and stores the parsed leaves in allLeaveList. Its onPostExecute then
 * pushes them into the adapter and toggles the list, empty-message view, FAB and progress bar. The
 * CancelLeaveEvent handler writes the shared fields id, gStatus, gFDate and gTDate, which the
 * background tasks later read. Events arrive only between onResume and onPause, while the fragment
 * is registered with EventBus. The FAB opens ApplyLeaveActivity to apply for a new leave.
 */
package com.milevel.camu.mycamuapp;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.LeaveListAdaper;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.CancelLeaveEvent;
import com.milevel.camu.mycamuapp.models.Leave;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaveManagementFragment extends Fragment {

    private LeaveListAdaper leaveListAdaper;
    private RecyclerView leaveListRecyclerView;
    private FloatingActionButton mFAB;
    Progression progression;
    private RelativeLayout mRootLayout;
    private ProgressBar mProgressBar;
    private CoordinatorLayout coordinatorLayout;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    Constants constants=new Constants();
    MyCamuApplication mycamu=MyCamuApplication.getInstance();
    /**
     * Holds the last successfully parsed leave list. It is written on the background thread and
     * read in onPostExecute, and it keeps its previous contents when a response carries no data.
     */
    List<Leave> allLeaveList=new ArrayList<Leave>();

    private View linearErrormsg;
    /**
     * Leave id from the latest CancelLeaveEvent; CancelLeave appends it to the cancel URL.
     */
    private String id;
    /**
     * End and start of the default query window in server format, set in onCreateView to 365 days
     * ahead and 30 days back from that moment.
     */
    private String formatDate;
    private String filterFromDt;
    private String clearFilter;
    /**
     * Filter dates and status from a filter event; getAllLeaveQuery uses them only when all three
     * are non-null.
     */
    private String gFDate;
    private String gTDate;
    private String gStatus;

    /**
     * Value sent as isReq on the default, unfiltered query.
     */
    public static final String ISREQ="isMobileReq";
    public static final String CLEARFILTER="";
    public static final String Submitted="Submitted";
    public static final String Approved="Approved";
    public static final String Rejected="Rejected";
    public static final String Cancelled="Cancelled";
    public static final String All="All";

    /**
     * displayDateFormat parses the dd-MM-yyyy dates carried by filter events, and serverDateFormat
     * writes every date the server receives; the quoted Z is printed as a plain letter.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    public LeaveManagementFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView=  inflater.inflate(R.layout.fragment_leave_management, container, false);
        mRootLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayout);
        coordinatorLayout=(CoordinatorLayout)rootView.findViewById(R.id.rootLayout);
        mProgressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        mFAB = (FloatingActionButton)rootView.findViewById(R.id.fab);
        mFAB.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_add).colorRes(R.color.colorPrimaryIcon));

        leaveListRecyclerView = (RecyclerView) rootView.findViewById(R.id.leave_list);
        linearErrormsg=(View)rootView.findViewById(R.id.linearErrormsg) ;
        // Stays visible until a load returns a non-empty list.
        linearErrormsg.setVisibility(View.VISIBLE);

        // The window bounds are computed only here, so they are refreshed only when the view is
        // recreated.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DAY_OF_YEAR, 365);
        formatDate=serverDateFormat.format(calendar1.getTime());

        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -30);
        filterFromDt=serverDateFormat.format(from.getTime());

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                startAllLeaveASycnc();
            }
        });

        // The adapter starts empty; GetAllLeave refills it with clearLeaveList followed by
        // addLeaveList.
        leaveListAdaper=new LeaveListAdaper(new ArrayList<Leave>(),getActivity());
        leaveListRecyclerView.setAdapter(leaveListAdaper);
        leaveListRecyclerView.setHasFixedSize(true);
        leaveListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(getActivity(), ApplyLeaveActivity.class);
                startActivity(intent);

            }
        });

        return rootView;
    }
    /**
     * The action has an empty listener, so tapping it only dismisses the bar.
     */
    private void showSnackBar(String text,String actionText) {
        Snackbar.make(mRootLayout, text, Snackbar.LENGTH_LONG)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void cancelLeaveAsycn()
    {
        new CancelLeave().execute();
    }

    public void startAllLeaveASycnc()
    {
        new GetAllLeave().execute();
    }
    /**
     * Reloads on every resume, so a leave applied in ApplyLeaveActivity shows on return;
     * registering here and unregistering in onPause limits event delivery to the resumed fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        startAllLeaveASycnc();
        EventBus.getDefault().register(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Checks three cases in order: a non-null id means cancel and then reload; otherwise a
     * non-null clear-filter value drops the status filter; otherwise the event's start, end and
     * status become the new filter.
     */
    public void onEvent(CancelLeaveEvent myevent)
    {
        clearFilter=myevent.getClearFilter();
        id = myevent.get_id();
        if(id!=null)
        {
            // AsyncTask.execute runs tasks one after another on a shared background thread, so the
            // cancel request is sent before the list is reloaded.
            cancelLeaveAsycn();
            startAllLeaveASycnc();
        }
        else if(clearFilter!=null){
            // Clearing only gStatus is enough, because getAllLeaveQuery needs all three filter
            // fields and otherwise falls back to the default window.
            gStatus=null;
            startAllLeaveASycnc();
        }
        else{
            try {
                // Parsed dates land at midnight local time; a parse failure keeps the previous
                // filter and skips the reload.
                Date from =displayDateFormat.parse(myevent.getStart());
                Date to =displayDateFormat.parse(myevent.getEnd());
                gFDate=serverDateFormat.format(from);
                gTDate=serverDateFormat.format(to);
                gStatus=myevent.getStus();
                startAllLeaveASycnc();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request body for the leave list. Gson names the JSON keys after these fields and leaves out
     * null ones, so a filtered query has no isReq and a default query has no Stus.
     */
    public class LeaveReq {
        public void setIsReq(String isReq) {
            this.isReq = isReq;
        }
        String isReq;
        String StuID;
        String Stus;

        public void setStuID(String stuId) {
            this.StuID = stuId;
        }
        String startDt;

        public void setStus(String stus) {
            this.Stus = stus;
        }
        String endDt;

        public void setStartDt(String startDt) {
            this.startDt = startDt;
        }

        public void setEndDt(String endDt) {
            this.endDt = endDt;
        }
    }

    /**
     * Builds the query JSON for the current student's progression, also caching that progression
     * in the field. A complete filter sends its status and dates; otherwise the default window and
     * the isReq marker are sent.
     */
    public String getAllLeaveQuery(){

        LeaveReq leaveReq=new LeaveReq();
        progression=mycamu.getProgessionForCurrentStudent();
        leaveReq.setStuID(progression.getStuID());
        if(gStatus!=null && gFDate!=null && gTDate!=null)
        {
            leaveReq.setStus(gStatus);
            leaveReq.setStartDt(gFDate);
            leaveReq.setEndDt(gTDate);
        }
        else {
            leaveReq.setStartDt(filterFromDt);
            leaveReq.setEndDt(formatDate);
            leaveReq.setIsReq(ISREQ);
        }
        Gson gson = new Gson();
        String json = gson.toJson(leaveReq , LeaveReq.class);
        return json;
    }
    /**
     * DataOut and GetAllLeaveWrapper mirror a response whose output object holds a data array of
     * leaves.
     */
    public class DataOut {
        List<Leave> data;
        public List<Leave> getData() {
            return data;
        }
    }
    public class GetAllLeaveWrapper {
        public DataOut getOutput() {
            return output;
        }
        DataOut output;
    }

    /**
     * Shows the progress bar while asking the server to cancel the leave in id; the reload queued
     * right after it is what updates the list.
     */
    public class CancelLeave extends AsyncTask<Object, Object, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Object... params) {

            if (NetworkUtil.isInternetAvailable()) {

                try {
                    progression=mycamu.getProgessionForCurrentStudent();
                    String cancelLeaveUrl=constants.getPOST_CANCEL_LEAVE_URL()+id;
                    HttpRequest request = HttpRequest.get(cancelLeaveUrl)
                            .acceptCharset("utf-8")
                            .useCaches(false).header("token","YOUR_API_TOKEN");

                    if (request.ok()) {
                        // The body is read and discarded; only the response status decides the
                        // result.
                        request.body();
                    } else {
                        return 2;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return 2;
                }

                // Returns 1 when the request succeeded and 2 when it failed or threw. Only being
                // offline returns 0.
                return 1;
            }
            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            mProgressBar.setVisibility(View.GONE);
            // An offline result of 0 shows nothing; isAdded is checked because getResources needs
            // the fragment to be attached.
            if(isAdded() && result == 2){
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong),getResources().getString(R.string.reg_ok));
            }
        }
    }

    /**
     * Loads the filtered or default leave list and updates the views from the outcome.
     */
    public class GetAllLeave extends AsyncTask<Object, Object, Integer> {

        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            // The empty-message view is shown before each load and hidden only on a non-empty
            // result.
            linearErrormsg.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Object... params) {

            if (NetworkUtil.isInternetAvailable()) {

                try {
                    String query = getAllLeaveQuery();
                    HttpRequest request = HttpRequest.post(constants.getPOST_LEAVE_MANAGEMENT())
                            .header("token","YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(query);

                    if (request.ok()) {
                        String responseString = null;
                        responseString = request.body();
                        Gson gson = new Gson();
                        // Each level of the response is null-checked; a missing output or data
                        // keeps the previous allLeaveList.
                        GetAllLeaveWrapper each = gson.fromJson(responseString, GetAllLeaveWrapper.class);

                        if(each!=null){
                            if(each.getOutput()!=null){
                                if(each.getOutput().getData()!=null)
                                    allLeaveList=each.getOutput().getData();
                            }

                        }

                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                // 1 means the request succeeded. A failed or thrown request returns 0, as being
                // offline does.
                return 1;
            }
            return 0;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            // On failure the list keeps what it showed and the FAB is hidden until a later load
            // succeeds.
            if(isAdded() && result == 0){
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong),getResources().getString(R.string.reg_ok));
                mSwipeRefreshLayout.setRefreshing(false);
                linearErrormsg.setVisibility(View.VISIBLE);
                mFAB.setVisibility(View.GONE);
                return;
            }else {

                // A successful but empty result hides the list and shows the empty message; both
                // branches stop the refresh spinner and show the FAB.
                if(allLeaveList.size()>0) {
                    leaveListRecyclerView.setVisibility(View.VISIBLE);
                    linearErrormsg.setVisibility(View.GONE);
                    leaveListAdaper.clearLeaveList();
                    leaveListAdaper.addLeaveList(allLeaveList);
                    mFAB.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                else {

                    leaveListRecyclerView.setVisibility(View.GONE);
                    linearErrormsg.setVisibility(View.VISIBLE);
                    mFAB.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }
        }
    }
}
