/*
 * Shows one bus on a Google Map and refreshes it on a timer while the screen is in the foreground.
 * Route and vendor details arrive as intent extras. Each timer tick starts a background task
 * chosen by vendor: a JSON POST to the Camu service or a SOAP call through OmniTrackService. The
 * task's result reaches setMapPoint on the main thread, which draws a marker, stores the point
 * until onMapReady can draw it, or shows a bottom dialog with an error. A blocking spinner shown
 * in onCreate is dismissed by whichever task finishes first.
 */
package com.milevel.camu.mycamuapp.bustracking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.Date;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Main-thread handler that drives the refresh loop; onPause removes the pending tick so no new
     * fetch starts in the background.
     */
    Handler h = new Handler();
    /**
     * Starts at zero so the first tick after launch runs at once.
     */
    int delay = 0;
    Runnable runnable;
    private GoogleMap mMap;
    private ProgressBar mProgressBar;
    private GetOmniTrackLocation getOmniTrackLocation;
    /**
     * Last point that had a location, kept so onMapReady can draw it when it arrived before the
     * map.
     */
    private BusPoint _point;
    private Boolean pointAvailable = false;
    Marker mMarker;

    BottomDialog bottomDialogInfo;
    /**
     * True only between onResume and onPause, and cleared when the user taps Okay on the info
     * dialog, which stops that dialog from appearing again.
     */
    Boolean showInfo = false;

    ProgressDialog loading = null;
    private Constants constants = new Constants();
    private Progression progression;

    String BoardingPointId, BoardingPointName, RouteName, RouteID, Vendor, Vendor_UID, Vendor_Pwd, Vendor_URL, Vendor_Route_ID, camuRouteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getExtras() must be non-null, so the launching intent has to carry extras; each missing
        // key reads as UNKNOWN.
        BoardingPointId = getIntent().getExtras().getString("student_BrdPnt", "UNKNOWN");
        BoardingPointName = getIntent().getExtras().getString("student_BrdPntNm", "UNKNOWN");
        RouteName = getIntent().getExtras().getString("vendor_route_name", "UNKNOWN");
        RouteID = getIntent().getExtras().getString("student_RtID", "UNKNOWN");
        Vendor = getIntent().getExtras().getString("vendor", "UNKNOWN");
        Vendor_UID = getIntent().getExtras().getString("vendor_uid", "UNKNOWN");
        Vendor_Pwd = getIntent().getExtras().getString("vendor_pwd", "UNKNOWN");
        Vendor_URL = getIntent().getExtras().getString("vendor_url", "UNKNOWN");
        Vendor_Route_ID = getIntent().getExtras().getString("vendor_route_id", "UNKNOWN");
        camuRouteId = getIntent().getExtras().getString("route_id", "UNKNOWN");

        setContentView(R.layout.activity_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Not cancelable, so the screen stays blocked until a fetch task's onPostExecute dismisses
        // it, whether or not a point was found.
        loading = new ProgressDialog(this);
        loading.setCancelable(false);
        loading.setMessage("Please wait while the location is being fetched!");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();

        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        showInfo = false;
        // Drops only the pending tick; a task already running still delivers its result.
        h.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showInfo = true;
        h.postDelayed(runnable = new Runnable() {
            public void run() {

                // Rebinds the field to this instance so the repost below and removeCallbacks in
                // onPause refer to the same runnable.
                runnable = this;

                if(Vendor != null)
                    setMapLocation(Vendor);

                h.postDelayed(runnable, delay);
            }
        }, delay);

        // Set after the first post, so every later tick, and the first tick of any later resume,
        // waits ten seconds.
        delay=10000;

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.setMinZoomPreference(16.0f);
        mMap.setMaxZoomPreference(28.0f);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);

        // Draws a point that setMapPoint received before the map existed.
        if (pointAvailable) {

            mMap.addMarker(new MarkerOptions().position(_point.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)).title(_point.getVgeoLoc()));

            mMap.animateCamera(CameraUpdateFactory.newLatLng(_point.getLocation()));
        }
    }

    public void setMapLocation(String vendor) {
        if (vendor != null) {
            // Any vendor other than CAMU, including the UNKNOWN default, uses the OmniTrack SOAP
            // lookup.
            switch (vendor) {
                case "CAMU":
                    new GetCamuGpsLocation().execute();
                    break;
                case "OMNITRACK":
                    getOmniTrackLocation = new GetOmniTrackLocation();
                    // The thread pool executor lets one tick's request overlap the next instead of
                    // queuing behind it on the serial executor.
                    getOmniTrackLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
                default:
                    getOmniTrackLocation = new GetOmniTrackLocation();
                    getOmniTrackLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;
            }
        }

    }

    private void showMessage(String msg) {
        // Skipped while the activity is finishing; any earlier dialog is dismissed and replaced,
        // so this path leaves one dialog on screen.
        if (!isFinishing()) {
            if (bottomDialogInfo != null)
                bottomDialogInfo.dismiss();

            bottomDialogInfo = new BottomDialog.Builder(this)
                    .setTitle("Bus Tracking!")
                    .setContent(msg)
                    .setNegativeText("Dismiss")
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white)
                    .show();
        }
    }

    public void onCloseMap(View view) {
        if (view.getId() == R.id.map_close_btn) {
            finish();
        }
    }

    //----------------------------------GPS DATA-------------------------------------//
    private class BusAttWarpper {

        /**
         * Gson maps the reply's output object here, and its data object into a BusPoint.
         */
        private BusAttOutputData output;

        public BusAttOutputData getOutput() {
            return output;
        }

        public void setOutput(BusAttOutputData output) {
            this.output = output;
        }

    }

    private class BusAttOutputData {

        private BusPoint data;
        private Object errors;

        public BusPoint getData() {
            return data;
        }

        public void setData(BusPoint data) {
            this.data = data;
        }

        public Object getErrors() {
            return errors;
        }

        public void setErrors(Object errors) {
            this.errors = errors;
        }

    }

    /**
     * Request body for the Camu lookup. Gson leaves out null fields by default, so FrDate, never
     * set here, is not sent, and neither is InId when no progression is known.
     */
    private class BusAttendanceGpsRequest {

        String RtID;
        String InId;
        String FrDate;

        public String getInId() {
            return InId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public String getRtID() {
            return RtID;
        }

        public void setRtID(String rtID) {
            RtID = rtID;
        }

        public String getFrDate() {
            return FrDate;
        }

        public void setFrDate(String frDate) {
            FrDate = frDate;
        }
    }

    class GetCamuGpsLocation extends AsyncTask<String, Integer, Integer> {
        MyCamuApplication mycamu = MyCamuApplication.getInstance();
        BusAttWarpper busAttWarpper;
        private BusPoint point = new BusPoint();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            // Return codes: 1 when the server answered OK, 2 for any other status, 3 when the
            // request or parsing threw, -1 with no network.
            if (NetworkUtil.isInternetAvailable()) {

                String data;
                try {

                    progression = mycamu.getProgessionForCurrentStudent();
                    BusAttendanceGpsRequest busAttendanceGpsRequest = new BusAttendanceGpsRequest();

                    if(progression != null && progression.getInId() != null)
                        busAttendanceGpsRequest.setInId(progression.getInId());

                    busAttendanceGpsRequest.setRtID(camuRouteId);

                    Gson gson = new Gson();
                    String JSON_REQUEST = gson.toJson(busAttendanceGpsRequest, BusAttendanceGpsRequest.class);
                    HttpRequest request = HttpRequest.post(constants.getURL_GET_BUSATTENDANCE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(JSON_REQUEST);

                    if (request.ok()) {
                        data = request.body();
                        Gson g = new Gson();

                        busAttWarpper = g.fromJson(data, BusAttWarpper.class);
                        // An OK reply without data keeps the empty BusPoint, which setMapPoint
                        // turns into the vehicle-not-found message.
                        if (busAttWarpper != null && busAttWarpper.getOutput() != null && busAttWarpper.getOutput().getData() != null) {
                            point = busAttWarpper.getOutput().getData();
                        }
                        return 1; // loaded
                    } else {
                        return 2; // Error
                    }

                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Reached only after one of the caught exceptions.
                return 3; //error
            } else {
                return -1; //network error
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (loading != null)
                loading.dismiss();

            // Codes 2 and 3 only dismiss the spinner and show nothing.
            if (integer == 1) {
                if (point != null) {
                    setMapPoint(point);
                }
            }

            if (integer == -1) {
                showMessage(getResources().getString(R.string.chk_net));
            }
        }
    }
    //----------------------------------GPS DATA-------------------------------------//

    class GetOmniTrackLocation extends AsyncTask<String, Integer, BusPoint> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(BusPoint result) {
            if (loading != null)
                loading.dismiss();

            Log.d("ROUTETRACK", new Date().toString());
            setMapPoint(result);
        }

        @Override
        protected BusPoint doInBackground(String... strings) {

            // Starts empty, so with no network, or when the call throws, setMapPoint gets a point
            // without a location and shows the not-found message.
            BusPoint point = new BusPoint();
            if (NetworkUtil.isInternetAvailable()) {

                try {
                    OmniTrackService omniTrackService = new OmniTrackService();
                    // The vendor route id goes in as the vehicle id and the vendor user id as the
                    // user. OmniTrackService catches its own failures and returns a point carrying
                    // an error message.
                    point = omniTrackService.getLocationData(Vendor_Route_ID, Vendor_UID, Vendor_URL);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            return point;
        }

    }

    public void setMapPoint(BusPoint point) {

        // A located point is drawn, or stored while the map is not ready. Anything else shows the
        // point's error text or a generic not-found message.
        if (point != null && point.getLocation() != null) {
            _point = point;

            if (mMap != null) {
                // Clearing first keeps a single marker across refreshes.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(point.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location)).title(point.getVgeoLoc()));
                mMap.animateCamera(CameraUpdateFactory.newLatLng(point.getLocation()));

                // With RouteName R1 this reads "Last Update On - " plus the time and a comma, then
                // on a new line "R1 bus is currently at" plus the location.
                String msg = String.format("Last Update On - " + point.getVgeoDtTm() + ",\n%s bus is currently at %s.", RouteName, point.getVgeoLoc());

                if (showInfo) {
                    // Built only while no dialog exists, so the info text appears once and later
                    // ticks do not update it. A dialog left by showMessage also keeps the field
                    // set and blocks it.
                    if (bottomDialogInfo == null)
                        bottomDialogInfo = new BottomDialog.Builder(this)
                                .setTitle("Bus Tracking!")
                                .setContent(msg)
                                .setNegativeText("Okay")
                                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                                .setPositiveTextColorResource(android.R.color.white)
                                .onNegative(new BottomDialog.ButtonCallback() {
                                    @Override
                                    public void onClick(BottomDialog bottomDialog) {
                                        showInfo = false;
                                    }
                                })
                                .show();
                }

            }else if (mMap == null) {
                // Map not ready yet; onMapReady will draw the stored point
                pointAvailable = true;
            }
        } else {

            // An error text from the service takes priority over the generic message; an empty
            // string counts as none.
            if (point != null && point.getError() != null && point.getError().length() > 0)
                showMessage(point.getError());
            else
                showMessage(getResources().getString(R.string.vehicle_not_found));
        }
    }

}
