/*
 * Loads the current student's routes and the institution's tracking settings on a background task
 * each time the fragment resumes or the user pulls to refresh. makeRoutesRequest reads the
 * student's progression and starts TransportRoutesTask. The task posts InId and StuID for the
 * routes and, only when routes parse, fetches the configs for that InId. Both lists are fields
 * that the background thread replaces and the UI callbacks read. onPostExecute either draws a row
 * per route or clears the rows, the bottom sheet and its title and shows the message view. Tapping
 * a row refreshes the bottom sheet and starts the map screen with vendor settings matched from
 * configs.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.adapters.TransportBottomSheetAdapter;
import com.milevel.camu.mycamuapp.bustracking.MapsActivity;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.TransportBottomSheetItems;
import com.milevel.camu.mycamuapp.models.TransportRoutes;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The "Routes" tab: the current student's bus routes (/transport/gettransportroutes) and the
 * school's tracking config (/transport/config/InId). Each route row shows the student's boarding
 * point; tapping it lists the route's boarding points with their times in the bottom sheet (the
 * student's own one highlighted through the "current" preference TransportBottomSheetAdapter reads)
 * and opens the bus on the map (MapsActivity) with the route's vendor settings.
 */
public class TransportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = TransportFragment.class.getSimpleName();

    CoordinatorLayout mRootLayout;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mRouteList;
    /**
     * The message view that stands in for the route list; onPostExecute hides it when routes are
     * drawn and shows it otherwise.
     */
    View mTxtMsg;
    TextView mTxtBrdPntsTitle;
    RecyclerView mBrdPntList;

    /**
     * routes and configs are swapped for new list objects rather than changed in place; routes is
     * reset to an empty list on any failure so stale routes are not drawn again.
     */
    Constants constants = new Constants();
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Set by makeRoutesRequest just before a task starts; onPreExecute reads its InId and StuID
     * from here, so it must be non-null when the task runs.
     */
    Progression progression;
    List<TransportRoute> routes = new ArrayList<>();
    List<TransportConfig> configs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transport, container, false);
        mRootLayout = (CoordinatorLayout) v.findViewById(R.id.rootLayout);
        mTxtMsg = v.findViewById(R.id.linearErrormsg);
        mRouteList = (LinearLayout) v.findViewById(R.id.routeList);
        mTxtBrdPntsTitle = (TextView) v.findViewById(R.id.txtBrdPntsTitle);
        mBrdPntList = (RecyclerView) v.findViewById(R.id.brdPntList);
        // The layout manager is set once here; showBoardingPoints only swaps adapters.
        mBrdPntList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent,
                R.color.green_complete);
        // A pull calls onRefresh, which runs the same request as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from MapsActivity fetches the routes again.
        makeRoutesRequest();
    }

    @Override
    public void onRefresh() {
        makeRoutesRequest();
    }

    /**
     * THREAD_POOL_EXECUTOR lets the task run without waiting behind other AsyncTasks, so
     * overlapping refreshes can run at once, each one replacing routes and configs. With no
     * progression no task starts and the spinner is left as it was.
     */
    public void makeRoutesRequest() {
        progression = myCamuApp.getProgessionForCurrentStudent();
        if (progression != null)
            new TransportRoutesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong));
    }

    private void showSnackBar(String msg) {
        // Skipped when the fragment is detached or onCreateView has not yet set mRootLayout; the
        // OK action's empty listener means a tap only dismisses the bar.
        if (isAdded() && mRootLayout != null) {
            Snackbar.make(mRootLayout, msg, Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.reg_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * One row per route: its name and the student's boarding point.
     */
    private void showRoutes() {
        // Cleared first so repeated refreshes do not stack duplicate rows.
        mRouteList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final TransportRoute route : routes) {
            // Inflated without attaching so the row takes the list's layout params, then added
            // explicitly below.
            View row = inflater.inflate(R.layout.transport_route_item, mRouteList, false);
            ((TextView) row.findViewById(R.id.txtRouteName)).setText(route.getName());
            ((TextView) row.findViewById(R.id.txtBrdPnt)).setText(route.getBrdnPntName() != null
                    ? getResources().getString(R.string.label_boarding_point, route.getBrdnPntName())
                    : getResources().getString(R.string.label_no_boarding_point));
            // The listener holds this route object, so a tap uses it even after routes has been
            // replaced by a later load.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBoardingPoints(route);
                    openMap(route);
                }
            });
            mRouteList.addView(row);
        }
        // Preselects the first route's boarding points so the sheet is not empty; this does not
        // open the map.
        if (routes.size() > 0) {
            showBoardingPoints(routes.get(0));
        }
    }

    /**
     * Fills the bottom sheet with the route's boarding points; the student's own one is the
     * "current" preference the adapter highlights.
     */
    private void showBoardingPoints(TransportRoute route) {
        SharedPreferences routePref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Written before the adapter is built so it can read the student's point; an empty string
        // replaces a previous route's value when this route has no boarding point.
        routePref.edit().putString("current", route.getBrdnPntName() != null ? route.getBrdnPntName() : "").apply();
        mTxtBrdPntsTitle.setText(getResources().getString(R.string.label_boarding_points_of, route.getName()));
        // A fresh, empty adapter each time; a route without BrdPnts shows only the title and an
        // empty list.
        TransportBottomSheetAdapter adapter = new TransportBottomSheetAdapter(getActivity(), new ArrayList<TransportBottomSheetItems>());
        if (route.getBrdPnts() != null) {
            adapter.addItemList(route.getBrdPnts());
        }
        mBrdPntList.setAdapter(adapter);
    }

    /**
     * The extras MapsActivity reads; the vendor's user, password and URL come from the config entry
     * of the route's vendor.
     */
    void openMap(TransportRoute route) {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("student_BrdPnt", route.getBrdPntId());
        intent.putExtra("student_BrdPntNm", route.getBrdnPntName());
        intent.putExtra("vendor_route_name", route.getName());
        // The same route id goes under both "student_RtID" and "route_id".
        intent.putExtra("student_RtID", route.get_id());
        intent.putExtra("route_id", route.get_id());
        intent.putExtra("vendor", route.getVendor());
        intent.putExtra("vendor_route_id", route.getVndrRtId());
        // The loop does not stop at a match, so if several configs share the vendor the last one's
        // values win. Configs with a null Vendor are skipped, and with no match or a null route
        // vendor the three vendor extras are left out.
        for (TransportConfig config : configs) {
            if (config.Vendor != null && config.Vendor.equals(route.getVendor())) {
                intent.putExtra("vendor_uid", config.VendorUid);
                intent.putExtra("vendor_pwd", config.VendorPwd);
                intent.putExtra("vendor_url", config.VendorUrl);
            }
        }
        startActivity(intent);
    }

    /**
     * A route as the server sends it: the model's fields plus the vendor's id and name for the
     * vehicle and the route's boarding points (keys nameBrdpnt, timeBrdpnt).
     */
    class TransportRoute extends TransportRoutes {
        /**
         * Gson is built here with no naming policy, so these field names must equal the reply's
         * JSON keys.
         */
        String VndrRtId, VndrRtNm;
        List<TransportBottomSheetItems> BrdPnts;

        public String getVndrRtId() {
            return VndrRtId;
        }

        public List<TransportBottomSheetItems> getBrdPnts() {
            return BrdPnts;
        }
    }

    /**
     * One entry per vendor; openMap picks the one whose Vendor equals the route's vendor.
     */
    class TransportConfig {
        String InId, Vendor, VendorUid, VendorPwd, VendorUrl;
    }

    /**
     * RoutesWrapper and RoutesOutput mirror a reply shaped as an output object holding a data
     * array.
     */
    class RoutesWrapper {
        RoutesOutput output;
    }

    class RoutesOutput {
        List<TransportRoute> data;
    }

    /**
     * The config reply uses the same output and data nesting as the routes reply.
     */
    class ConfigWrapper {
        ConfigOutput output;
    }

    class ConfigOutput {
        List<TransportConfig> data;
    }

    /**
     * Result codes: 100 routes parsed, 0 no routes in the reply, -1 non-OK reply or runtime
     * error, -2 no internet, -3 HttpRequestException. The config is read only when routes came.
     */
    class TransportRoutesTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Copied on the UI thread in onPreExecute so doInBackground does not read progression,
         * which a later makeRoutesRequest may replace.
         */
        String inId, stuId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            inId = progression.getInId();
            stuId = progression.getStuID();
            // Turned off in onPostExecute, except when the fragment has been detached by then.
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Checked before any request, so no connection never reaches the HTTP calls.
            if (!NetworkUtil.isInternetAvailable()) {
                return -2;
            }
            try {
                JSONObject query = new JSONObject();
                query.put("InId", String.valueOf(inId));
                query.put("StuID", String.valueOf(stuId));
                // A JSON POST carrying the token header; send writes the body and the following
                // ok() call reads the status.
                HttpRequest request = HttpRequest.post(constants.getPOST_GET_TRANSPORT_ROUTES())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json").send(query.toString());
                // ok() is true only for status 200, so any other code gives -1 without reading the
                // body.
                if (!request.ok()) {
                    return -1;
                }
                Gson gson = new GsonBuilder().create();
                RoutesWrapper routesWrapper = gson.fromJson(request.body(), RoutesWrapper.class);
                // A reply without output or data gives 0 and leaves routes untouched;
                // onPostExecute then resets it. An empty data array still returns 100 and is
                // treated as no routes there.
                if (routesWrapper == null || routesWrapper.output == null || routesWrapper.output.data == null) {
                    return 0;
                }
                routes = routesWrapper.output.data;

                // InId is appended to the base URL with no separator, so the constant must end
                // where the id begins.
                HttpRequest configRequest = HttpRequest.get(constants.get_GET_TRANSPORT_CONFIG() + inId)
                        .header("token", "YOUR_API_TOKEN");
                // A failed or empty config reply is not reported: routes are still shown, configs
                // keeps its earlier value, and openMap may then send no vendor settings or old
                // ones.
                if (configRequest.ok()) {
                    ConfigWrapper configWrapper = gson.fromJson(configRequest.body(), ConfigWrapper.class);
                    if (configWrapper != null && configWrapper.output != null && configWrapper.output.data != null) {
                        configs = configWrapper.output.data;
                    }
                }
                return 100;
            } catch (HttpRequest.HttpRequestException ex) {
                Log.d(TAG, "transport request failed", ex);
                return -3;
            } catch (Exception ex) {
                Log.d(TAG, "transport reply not read", ex);
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // After detach the views and resources are no longer usable, so nothing is touched.
            if (!isAdded()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // Needs both the success code and at least one route; 100 with an empty list falls to
            // the empty branch.
            if (result == 100 && routes.size() > 0) {
                mTxtMsg.setVisibility(View.GONE);
                showRoutes();
            } else {
                // Clears every view of the previous load so the message view is not shown beside
                // old rows or boarding points.
                routes = new ArrayList<>();
                mRouteList.removeAllViews();
                mBrdPntList.setAdapter(null);
                mTxtBrdPntsTitle.setText("");
                mTxtMsg.setVisibility(View.VISIBLE);
                // 0, and 100 with no routes, show only the message view; -1 and -3 share the
                // generic error.
                if (result == -2) {
                    showSnackBar(getResources().getString(R.string.chk_net));
                } else if (result != 100) {
                    showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong));
                }
            }
        }
    }
}
