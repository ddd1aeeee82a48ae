package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.HolidayEventRecyclerAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.HolidayEvent;
import com.milevel.camu.mycamuapp.models.HolidayEventRequest;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Holdys" tab: the upcoming holidays and events of the current student's progression, in the
 * order the server sends them. A row opens HolidayEventsDetailsActivity (HolidayEventRecyclerAdapter).
 */
public class HolidayEventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = HolidayEventFragment.class.getSimpleName();

    List<HolidayEvent> holidayEventList = new ArrayList<>();
    RecyclerView mRecyclerView;
    HolidayEventRecyclerAdapter mHolidayEventRecyclerAdapter;
    LinearLayout mRootLayout;
    View mTxtMsg;
    SwipeRefreshLayout mSwipeRefreshLayout;

    Constants constants = new Constants();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    Progression progression;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_holiday_event, container, false);

        mRootLayout = (LinearLayout) v.findViewById(R.id.rootLayout);
        mTxtMsg = v.findViewById(R.id.linearErrormsg);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent,
                R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mHolidayEventRecyclerAdapter = new HolidayEventRecyclerAdapter(new ArrayList<HolidayEvent>(), getActivity());
        mRecyclerView = (RecyclerView) v.findViewById(R.id.holidayEventRecyclerList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mHolidayEventRecyclerAdapter);
        return v;
    }

    /**
     * Every resume reloads the list, including the first one.
     */
    @Override
    public void onResume() {
        super.onResume();
        makeHolidayEventRequest();
    }

    @Override
    public void onRefresh() {
        makeHolidayEventRequest();
    }

    /**
     * A missing progression shows the error and starts no request.
     */
    public void makeHolidayEventRequest() {
        progression = myCamuApp.getProgessionForCurrentStudent();
        if (progression != null)
            new HolidayEventTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            showError();
    }

    /**
     * The same progression fields the exam schedule query sends, with the range "upcoming" and the
     * progression's language.
     */
    public String getHolidayEventQuery(Progression progression) {
        HolidayEventRequest request = new HolidayEventRequest();
        request.setAcYr(progression.getAcYr());
        request.setAcyrFrDt(progression.getAcyrFrDt());
        request.setAcyrToDt(progression.getAcyrToDt());
        request.setInId(progression.getInId());
        request.setPrID(progression.getPrID());
        request.setCrID(progression.getCrID());
        request.setDeptID(progression.getDeptID());
        request.setSemID(progression.getSemID());
        request.setSecID(progression.getSecID());
        request.setStuID(progression.getStuID());
        request.setIsFE(progression.getIsFE());
        request.setLang_code(progression.getLang_code());
        request.setGetRange("upcoming");
        return new Gson().toJson(request, HolidayEventRequest.class);
    }

    private void showError() {
        if (isAdded() && mRootLayout != null) {
            Snackbar.make(mRootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                    Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.reg_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    /**
     * Gson fills these by field name: {"output":{"data":[HolidayEvent]}}.
     */
    class HolidayEventWrapper {
        DataOutput output;

        public DataOutput getOutput() {
            return output;
        }
    }

    class DataOutput {
        List<HolidayEvent> data;

        public List<HolidayEvent> getData() {
            return data;
        }
    }

    /**
     * Result codes: 100 data parsed, 0 no data in the reply, -1 non-OK reply or runtime error, -2 no
     * internet, -3 HttpRequestException.
     */
    class HolidayEventTask extends AsyncTask<String, Integer, Integer> {
        String query;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            query = getHolidayEventQuery(progression);
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (!NetworkUtil.isInternetAvailable()) {
                return -2;
            }
            try {
                HttpRequest request = HttpRequest.post(constants.getPOST_HOLIDAY_EVENTS_URL())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json").send(query);
                if (request.ok()) {
                    Gson gson = new GsonBuilder().create();
                    HolidayEventWrapper wrapper = gson.fromJson(request.body(), HolidayEventWrapper.class);
                    if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                        holidayEventList = wrapper.getOutput().getData();
                        return 100;
                    }
                    return 0;
                }
                return -1;
            } catch (HttpRequest.HttpRequestException ex) {
                Log.d(TAG, "holiday events request failed", ex);
                return -3;
            } catch (RuntimeException ex) {
                Log.d(TAG, "holiday events reply not read", ex);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            mHolidayEventRecyclerAdapter.clearHolidayEvents();
            if (result == 100 && holidayEventList.size() > 0) {
                mTxtMsg.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mHolidayEventRecyclerAdapter.addHolidayEvents(holidayEventList);
            } else {
                // No events, or a failed call: the "no records" message stays, and a failure also
                // says so.
                mTxtMsg.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                if (result == -2) {
                    Snackbar.make(mRootLayout, getResources().getString(R.string.chk_net), Snackbar.LENGTH_LONG).show();
                } else if (result != 100) {
                    showError();
                }
            }
        }
    }
}
