/*
 * Shows the current student's service requests in a list with two tabs, in progress and completed,
 * loaded from a server. Choosing a tab sets one of two flags, restyles both buttons and starts a
 * GetStudService task. The task builds a JSON body from the application's current progression and
 * user, posts it off the main thread and stores the parsed list in studentServicesData. Back on
 * the main thread it counts the entries that need action for that tab, shows the count in a banner
 * and fills the adapter with those entries first. The two flags are the shared state that picks
 * the request status, the banner rule and the sort rule. Resume and pull-to-refresh reload
 * whichever tab is set.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.StudentServiceAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.StudentService;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudentServiceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Refilled on every request by getStudSrvcReq from the application's current student; the
     * student and institution ids in the body come from it.
     */
    Progression progression;
    private final Constants constants = new Constants();
    private final MyCamuApplication mycamu = MyCamuApplication.getInstance();
    /**
     * The background task replaces this list after each successful call. The banner count and
     * sortStudSrvcByStudStus both read it, so a sort reorders the last fetched list rather than
     * the adapter's current rows.
     */
    private List<StudentService> studentServicesData = new ArrayList<>();
    private User user;

    private Button btnProgress, btnComplected;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    private StudentServiceAdapter studentServiceAdapter;
    private RecyclerView studServcRecyclerView;
    private RelativeLayout mRootLayout;
    private View showActionReq, noDataMsgView;
    private ImageView closeActionReq;
    private TextView txtActionCount;
    /**
     * Sent as studStus in the request body, so the server returns the services for the selected
     * tab.
     */
    private static final String SERVICE_GET_IN_PROGRESS = "Inprog";
    private static final String SERVICE_GET_COMPLECTED = "Comp";
    /**
     * After either tab action runs, exactly one of these is true. They decide the request status,
     * the banner condition, the sort flag and which tab onResume reloads.
     */
    private Boolean inProgBtnClick = false, compBtnClick = false;
    private FloatingActionMenu mFAB;

    /**
     * The arguments bundle is attached empty; neither parameter is stored or read.
     */
    public static StudentServiceFragment newInstance(String param1, String param2)
    {
        StudentServiceFragment fragment = new StudentServiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        btnProgress = (Button) view.findViewById(R.id.btnInprogress);
        btnComplected = (Button) view.findViewById(R.id.btnComplected);

        studServcRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        showActionReq = (View) view.findViewById(R.id.actn_req_linearlayout);
        closeActionReq = (ImageView) view.findViewById(R.id.img_close);
        txtActionCount = (TextView) view.findViewById(R.id.txt_actn_count);
        mRootLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        noDataMsgView = (View) view.findViewById(R.id.linearErrormsg);
        mFAB = (FloatingActionMenu) view.findViewById(R.id.fab_stud_srvc_create);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter starts empty, and rows reach it only through clearListItem and addListItem
        // after a fetch.
        studentServiceAdapter = new StudentServiceAdapter(new ArrayList<StudentService>(), getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        studServcRecyclerView.setAdapter(studentServiceAdapter);
        studServcRecyclerView.setHasFixedSize(true);
        studServcRecyclerView.setItemAnimator(new CustomRecyclerAnimation());
        studServcRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Both flags are reset so the in-progress tab becomes the default. The call below sets its
        // flag and starts the first load.
        inProgBtnClick = false;
        compBtnClick = false;
        inProgressBtnAction();

        btnProgress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                inProgressBtnAction();
            }
        });

        btnComplected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                complectedBtnAction();
            }
        });

        closeActionReq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showActionReq.setVisibility(View.GONE);
            }
        });

        // Tapping the banner reapplies the action-first ordering for the current tab, using the
        // list from the last fetch.
        showActionReq.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (inProgBtnClick)
                    sortStudSrvcByStudStus(1);
                if (compBtnClick)
                    sortStudSrvcByStudStus(2);
            }
        });

        mFAB.setOnMenuButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), StudentServiceCategoryListActivity.class));
            }
        });

        return view;
    }

    /**
     * The flags are flipped before loading because getStudSrvcReq and onPostExecute read them to
     * choose the request status and the filter. The banner is left to onPreExecute to hide.
     */
    public void inProgressBtnAction()
    {
        inProgBtnClick = true;
        compBtnClick = false;

        btnComplected.setBackground(getActivity().getResources().getDrawable(R.drawable.clickable_btn_white));
        btnComplected.setTextColor(getActivity().getResources().getColor(R.color.colorLightGreen));
        btnProgress.setBackground(getActivity().getResources().getDrawable(R.drawable.clickable_btn_blue));
        btnProgress.setTextColor(getActivity().getResources().getColor(R.color.md_white_1000));

        GetStudServiceAsyncTsk();
    }

    /**
     * This mirrors inProgressBtnAction for the completed tab, but it hides the banner at once,
     * before the task starts.
     */
    public void complectedBtnAction()
    {
        compBtnClick = true;
        inProgBtnClick = false;

        showActionReq.setVisibility(View.GONE);
        btnProgress.setBackground(getActivity().getResources().getDrawable(R.drawable.clickable_btn_white));
        btnProgress.setTextColor(getActivity().getResources().getColor(R.color.colorPending));
        btnComplected.setBackground(getActivity().getResources().getDrawable(R.drawable.clickable_btn_blue));
        btnComplected.setTextColor(getActivity().getResources().getColor(R.color.md_white_1000));

        GetStudServiceAsyncTsk();
    }

    /**
     * Flag 1 groups entries whose getStuSts is "NMI". Flag 2 groups entries whose getStuSts is "C"
     * and whose getPaySts is "U". Grouped entries keep their fetched order at the top, and the
     * rest follow in descending getMoAt order. Example: with flag 1 and entries A(NMI, moAt 1),
     * B(null, 3), C(X, 2), the result is A, B, C. Any other flag value fills neither list, so the
     * adapter is cleared and left empty. A null or empty list leaves the adapter untouched.
     */
    public void sortStudSrvcByStudStus(int flag)
    {
        if (studentServicesData != null && studentServicesData.size() > 0)
        {
            List<StudentService> ActionReqSort = new ArrayList<>();
            List<StudentService> ActionReqNotSort = new ArrayList<>();

            for (int i = 0; i < studentServicesData.size(); i++)
            {
                if (flag == 1)
                {
                    if (studentServicesData.get(i).getStuSts() != null && studentServicesData.get(i).getStuSts().equals("NMI"))
                        ActionReqSort.add(studentServicesData.get(i));
                    else
                        ActionReqNotSort.add(studentServicesData.get(i));
                }
                if (flag == 2)
                {
                    if (studentServicesData.get(i).getStuSts() != null && studentServicesData.get(i).getStuSts().equals("C") &&
                            studentServicesData.get(i).getPaySts() != null && studentServicesData.get(i).getPaySts().equals("U"))
                        ActionReqSort.add(studentServicesData.get(i));
                    else
                        ActionReqNotSort.add(studentServicesData.get(i));
                }
            }
            // The comparator compares o2 against o1, which gives descending order of getMoAt.
            Collections.sort(ActionReqNotSort, new Comparator<StudentService>()
            {
                @Override
                public int compare(StudentService o1, StudentService o2)
                {
                    return o2.getMoAt().compareTo(o1.getMoAt());
                }
            });

            // The two groups are joined and the adapter's rows are replaced, not appended to.
            ActionReqSort.addAll(ActionReqNotSort);
            studentServiceAdapter.clearListItem();
            studentServiceAdapter.addListItem(ActionReqSort);
        }
    }

    /**
     * Each resume refetches the tab that is set. This includes returning from the category list
     * activity that the menu button opens.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (inProgBtnClick)
            inProgressBtnAction();
        if (compBtnClick)
            complectedBtnAction();
    }

    /**
     * A new task instance is created on every call because an AsyncTask instance can be executed
     * only once.
     */
    public void GetStudServiceAsyncTsk()
    {
        new GetStudService().execute();
    }

    /**
     * Pull-to-refresh refetches the current tab without changing the flags.
     */
    @Override
    public void onRefresh()
    {
        GetStudServiceAsyncTsk();
    }

    /**
     * The codes match GetStudService's results: 3 for an exception, -1 for no network, and 2 for
     * no records. Any other value shows nothing. The isAdded check keeps getResources from running
     * on a fragment that is no longer attached to an activity.
     */
    private void showError(int flag)
    {
        if (isAdded() && flag == 3)
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        if (isAdded() && flag == -1)
            showSnackBar(getResources().getString(R.string.no_network), getResources().getString(R.string.reg_ok));
        if (isAdded() && flag == 2)
            showSnackBar(getResources().getString(R.string.profile_no_records_found), getResources().getString(R.string.reg_ok));
    }

    /**
     * The snackbar is anchored on mRootLayout. Its action has an empty listener, so tapping it
     * only dismisses the bar. The message text is forced to white through the snackbar_text view.
     */
    private void showSnackBar(String message, String buttonName)
    {
        final Snackbar snackbar;
        snackbar = Snackbar.make(mRootLayout, message, Snackbar.LENGTH_LONG).setAction(buttonName, new View.OnClickListener()
        {
            public void onClick(View view)
            {
            }
        });
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Used for starting the procedure for refreshing the recyclerview
     */
    public void forceSwipeRefresh()
    {
        // The setRefreshing call is posted, so it runs after the work already queued on the view
        // rather than immediately.
        mSwipeRefreshLayout.measure(1, 1);
        mSwipeRefreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /*** Request payload serialized to the json body of the student service call*/
    public class StudSrvc
    {
        /**
         * Gson writes these fields under their exact names, so StudId and InId keep their capital
         * letters as JSON keys. Renaming a field changes the request key.
         */
        String StudId;
        String InId;
        String studStus;
        String loginType;

        public void setStudId(String studId)
        {
            StudId = studId;
        }

        public void setInId(String inId)
        {
            InId = inId;
        }

        public void setStudStus(String studStus)
        {
            this.studStus = studStus;
        }

        public void setLoginType(String loginType)
        {
            this.loginType = loginType;
        }
    }

    /*** Builds the json request body for the current student and selected tab*/
    public String getStudSrvcReq()
    {
        // Both values are read again on each request, so a change of current student is picked up.
        // Any exception here, such as from a null progression, is caught in doInBackground and
        // becomes status 3.
        progression = mycamu.getProgessionForCurrentStudent();
        user = mycamu.getCurrentUser();

        StudSrvc obj = new StudSrvc();
        obj.setStudId(progression.getStuID());
        obj.setInId(progression.getInId());

        // With no current user, loginType stays null, and Gson's default settings leave null
        // fields out of the body.
        if (user != null)
            obj.setLoginType(user.getType());

        // If neither flag is set, studStus stays null and is left out of the JSON.
        if (inProgBtnClick)
            obj.setStudStus(SERVICE_GET_IN_PROGRESS);
        if (compBtnClick)
            obj.setStudStus(SERVICE_GET_COMPLECTED);

        return new Gson().toJson(obj, StudSrvc.class);
    }

    /**
     * Loads the student services for the selected tab
     */
    public class GetStudService extends AsyncTask<Object, Object, Integer>
    {
        /**
         * This runs on the main thread before the request. It hides the banner and the no-data
         * view, empties the adapter and shows the spinner, so rows from an earlier tab never
         * remain during a load.
         */
        @Override
        protected void onPreExecute()
        {
            noDataMsgView.setVisibility(View.GONE);
            showActionReq.setVisibility(View.GONE);
            studentServiceAdapter.clearListItem();
            mSwipeRefreshLayout.setRefreshing(true);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... params)
        {
            // The result codes are: 1 when the response status is 200, even with no data; 2 for
            // any other status; 3 for any exception while building, sending or parsing; and -1
            // when no connection is available.
            if (NetworkUtil.isInternetAvailable())
            {
                try
                {
                    String displayResponse = getStudSrvcReq();
                    // The body is the JSON from getStudSrvcReq, sent with a JSON content type and
                    // a token header. request.ok() is true only for status 200.
                    HttpRequest request = HttpRequest.post(constants.getURL_GET_STUDENT_SERVICE()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(displayResponse);
                    if (request.ok())
                    {
                        String jsonString = request.body();
                        Gson gson = new Gson();
                        // The wrapper expects a shape of output, then data, then a list of
                        // services. A missing level at any point gives the empty list below.
                        GetStudSrvcWrapper getstudsrvcWrapper = gson.fromJson(jsonString, GetStudSrvcWrapper.class);
                        if (getstudsrvcWrapper != null && getstudsrvcWrapper.getOutput() != null && getstudsrvcWrapper.getOutput().getData() != null)
                        {
                            // When the reply has no data, the list is emptied and status 1 is
                            // still returned.
                            studentServicesData = getstudsrvcWrapper.getOutput().getData();
                        } else
                            studentServicesData = new ArrayList<>();
                        return 1;
                    }
                    return 2;
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    return 3;
                }
            } else
                return -1;

        }

        @Override
        protected void onPostExecute(final Integer status)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            // Status 1 with an empty list falls through to the final else. It shows the no-records
            // view and snackbar just as status 2 does.
            if (status == 1 && studentServicesData.size() > 0)
            {
                if (inProgBtnClick)
                {

                    // This counts with the same rule that sortStudSrvcByStudStus(1) uses to group.
                    // Example: five entries, two of them "NMI", give a banner of "2" and put those
                    // two at the top.
                    int count = 0;
                    for (int i = 0; i < studentServicesData.size(); i++)
                    {
                        if (studentServicesData.get(i).getStuSts() != null && studentServicesData.get(i).getStuSts().equals("NMI"))
                            count++;
                    }
                    if (count > 0)
                    {
                        txtActionCount.setText(String.valueOf(count));
                        showActionReq.setVisibility(View.VISIBLE);
                    } else
                        showActionReq.setVisibility(View.GONE);
                    // The sort is what fills the adapter again. Without it, the list would stay
                    // empty after onPreExecute cleared it.
                    sortStudSrvcByStudStus(1);
                }

                if (compBtnClick)
                {
                    int count = 0;
                    for (int i = 0; i < studentServicesData.size(); i++)
                    {
                        if (studentServicesData.get(i).getStuSts() != null && studentServicesData.get(i).getStuSts().equals("C") &&
                                studentServicesData.get(i).getPaySts() != null && studentServicesData.get(i).getPaySts().equals("U"))
                            count++;
                    }
                    if (count > 0)
                    {
                        txtActionCount.setText(String.valueOf(count));
                        showActionReq.setVisibility(View.VISIBLE);
                    } else
                        showActionReq.setVisibility(View.GONE);
                    sortStudSrvcByStudStus(2);
                }
            } else if (status == 3)
            {
                // Each failure branch shows the no-data view together with a snackbar that matches
                // its code, and the adapter remains empty.
                noDataMsgView.setVisibility(View.VISIBLE);
                showError(3);
            } else if (status == -1)
            {
                noDataMsgView.setVisibility(View.VISIBLE);
                showError(-1);
            } else
            {
                noDataMsgView.setVisibility(View.VISIBLE);
                showError(2);
            }
            super.onPostExecute(status);
        }
    }

    /**
     * The Service class to get response data
     */
    private class GetStudSrvcWrapper
    {
        /**
         * The field names output and data must match the JSON keys, because Gson maps them by
         * name.
         */
        OutputData output;

        public OutputData getOutput()
        {
            return output;
        }
    }

    /**
     * The Service class to get a response json object
     */
    private class OutputData
    {
        List<StudentService> data;

        public List<StudentService> getData()
        {
            return data;
        }
    }
}
