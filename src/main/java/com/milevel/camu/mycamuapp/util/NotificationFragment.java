/*
 * Shows the current student's notifications in a vertical RecyclerView with swipe-to-refresh.
 * Every resume and every swipe calls makeNotoficationsRequest, which reads the student's
 * Progression from the application and, if one exists, runs NotificationsTask: the task clears the
 * list, posts the JSON built by NotificationPostQuery, parses the reply into NotificationWrapper
 * and fills NotificationList. Its onPostExecute then shows the items or a snackbar error and asks
 * the application to refresh the unread count. The fragment is subscribed to the default EventBus
 * from onCreateView until onDestroy, and a NotificationEvent opens the detail screen for the
 * tapped item.
 */
package com.milevel.camu.mycamuapp.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.NotificationDetailActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.adapters.NotificationAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.NotificationEvent;
import com.milevel.camu.mycamuapp.models.Menus;
import com.milevel.camu.mycamuapp.models.Notification;
import com.milevel.camu.mycamuapp.models.NotificationRequest;
import com.milevel.camu.mycamuapp.models.Progression;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener

{

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecylerView;
    private LinearLayoutManager mLinearLayoutManager;
    CoordinatorLayout mRootLayout;
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    NotificationAdapter mNotificationAdapter;
    private View mTxtMsg;
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Written by the background task and read in onPostExecute on the UI thread; onPreExecute
     * empties it before each request so a failed request leaves nothing stale to show.
     */
    List<Notification> NotificationList = new ArrayList<Notification>();
    Constants constants=new Constants();
    /**
     * Reloaded from the application before each request; NotificationPostQuery takes the student
     * id from this field but the in-id from its argument.
     */
    Progression progression;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        mRecylerView = rootView.findViewById(R.id.recyclerView);

        mRecylerView.setClickable(false);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRootLayout = rootView.findViewById(R.id.rootLayout);

        mTxtMsg=rootView.findViewById(R.id.linearErrormsg);
        // The message view stays visible until a request returns at least one notification.
        mTxtMsg.setVisibility(View.VISIBLE);

        mNotificationAdapter=new NotificationAdapter(new ArrayList<>(),getActivity());


        mRecylerView.setAdapter(mNotificationAdapter);
        mRecylerView.setItemAnimator(new CustomRecyclerAnimation());
        mRecylerView.setLayoutManager(mLinearLayoutManager);

        mRecylerView.setItemAnimator(new CustomRecyclerAnimation());

        mRecylerView.setFocusable(false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootLayout.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent,
                R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // onCreateView can run again for the same fragment instance when its view is recreated,
        // and the default EventBus rejects a second register of one subscriber, so the check is
        // needed; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }


        return rootView;
    }


    public void forceSwipeRefresh()
    {
        // Measuring first lets the spinner appear even when this runs before the layout has been
        // laid out; setRefreshing is posted so it runs after pending view work. The spinner is
        // stopped in onPostExecute, or in makeNotoficationsRequest when there is no progression.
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


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The spinner is started ahead of the request it reflects; the swipe path skips this
        // because the layout already shows its own spinner when the user pulls.
        forceSwipeRefresh();
        makeNotoficationsRequest();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    class DataOutput
    {
        List<Notification> data;

        public List<Notification> getData() {
            return data;
        }

        public void setData(List<Notification> data) {
            this.data = data;
        }
    }


    /**
     * Gson maps the reply shape output, then data, an array of notifications, through this wrapper
     * and DataOutput.
     */
    class NotificationWrapper
    {
        DataOutput output;

        public DataOutput getOutput() {
            return output;
        }

    }


    /**
     * Builds the request JSON: one in-id in inIds, the student id, the login id only when a user
     * is signed in, and today's date as yyyy-MM-dd from the device clock and zone. Without a
     * signed-in user lginId stays unset in the request.
     */
    public String NotificationPostQuery(Progression progression) {
        NotificationRequest ActivityReq= new NotificationRequest();
        List<String> inIds = new ArrayList<>();
        inIds.add(progression.getInId());
        ActivityReq.setInIds(inIds);

        ActivityReq.setStuID(this.progression.getStuID());
        if(MyCamuApplication.getInstance().getCurrentUser()!=null)
        {
            ActivityReq.setLginId(MyCamuApplication.getInstance().getCurrentUser().get_id());
        }
        Date c= new Date();
        SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");
        String date_specified=simpleDateFormat.format(c);
        ActivityReq.setDate(date_specified);



        return new Gson().toJson(ActivityReq, NotificationRequest.class);
    }

    private void showError() {
        // getResources needs the fragment to be attached to a context, so the error is dropped
        // when the task finishes after the fragment was detached.
        if (isAdded()) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        }
    }


    private void showSnackBar(String message, String label)
    {
        // The action's listener is empty; pressing it just dismisses the snackbar, as Snackbar
        // does for any action click.
        Snackbar snac = Snackbar.make(mRootLayout, message, Snackbar.LENGTH_LONG)
                .setAction(label, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                    }
                });
        snac.show();
    }


    /**
     * Without a progression no task starts, so the spinner is stopped here and the error shown.
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting behind
     * them on the default serial executor.
     */
    public void makeNotoficationsRequest()
    {
        progression=myCamuApp.getProgessionForCurrentStudent();

        if(progression!=null)
        {
            new NotificationsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            mSwipeRefreshLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
            showError();
        }
    }

    /**
     * Result codes: 100 when a list was parsed, 0 when the reply lacks output.data, -1 for a
     * non-OK status or another runtime failure, -2 without a connection, and -3 for an
     * HttpRequestException. onPostExecute treats only values above 1 as success, so 100 is the
     * single success code.
     */
    class NotificationsTask extends AsyncTask<String, Integer, Integer>
    {

        @Override
        protected void onPreExecute()
        {
            mTxtMsg.setVisibility(View.VISIBLE);
            // Clears the adapter and hides the list before the request, so old items do not stay
            // on screen while loading or after a failure.
            mNotificationAdapter.clearNotification();
            NotificationList.clear();
            progression=myCamuApp.getProgessionForCurrentStudent();
            mRecylerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params)
        {

            if (NetworkUtil.isInternetAvailable())
            {
                try
                {

                    Progression postQuery = myCamuApp.getProgessionForCurrentStudent();
                    String PostRequestQuery = NotificationPostQuery(postQuery);

                    HttpRequest request = HttpRequest
                            .post(constants.getPOST_Notification_URL())
                            .header("token","YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(PostRequestQuery);

                    if (request.ok())
                    {

                        String result = request.body();

                        Gson gson = new GsonBuilder().create();

                        NotificationWrapper NotificationOutput = gson.fromJson(result, NotificationWrapper.class);
                        if (NotificationOutput != null && NotificationOutput.getOutput() != null && NotificationOutput.getOutput().getData() != null)
                        {
                            // The parsed list replaces the field's object; onPostExecute hands
                            // this same list to the adapter.
                            NotificationList=NotificationOutput.getOutput().getData();
                        }
                        else
                        {
                            return 0;
                        }
                    }
                    else
                    {
                        return -1;
                    }
                }
                catch (HttpRequest.HttpRequestException httpre)
                {
                    httpre.printStackTrace();
                    return -3;
                }
                catch (RuntimeException rexc)
                {
                    rexc.printStackTrace();
                    return -1;
                }
                return 100;
            }
            else
            {
                return -2;
            }
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            mSwipeRefreshLayout.setRefreshing(false);
            if (result > 1)
            {
                // A successful but empty reply shows no error and leaves the list hidden with the
                // message visible, as set in onPreExecute.
                if (NotificationList.size() > 0)
                {
                    mTxtMsg.setVisibility(View.GONE);
                    mRecylerView.setVisibility(View.VISIBLE);
                    mNotificationAdapter.clearNotification();
                    mNotificationAdapter.addNotifications(NotificationList);
                }
            }
            else
            {
                showError();
            }
            super.onPostExecute(result);
            // Runs after success and failure alike.
            myCamuApp.getUnReadCount(Menus.getNotificationCode());

        }
    }

    /**
     * EventBus calls this on the posting thread, since no thread mode is named; position is used
     * as an index into the adapter's current items, and the item is passed to
     * NotificationDetailActivity under the extra key notification.
     */
    public void onEvent(NotificationEvent event)
    {
        int position=event.getPosition();
        startActivity(new Intent(getActivity(), NotificationDetailActivity.class).putExtra("notification",mNotificationAdapter.getItem(position)));

    }

    @Override
    public void onRefresh()
    {
        makeNotoficationsRequest();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
