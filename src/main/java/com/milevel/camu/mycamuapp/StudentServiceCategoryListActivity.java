/*
 * Shows the student-service categories available to the current student and lets the student pick
 * one to start a request. onCreate wires the toolbar, swipe-to-refresh, search box and list, then
 * starts GetCategoryAsync. That task posts a JSON request built from the current progression and
 * user, parses the reply into serviceCategoryList and hands it to the adapter on the UI thread; a
 * swipe repeats the same load. Tapping a category either opens CreateStudentServiceActivity
 * directly or first shows its terms in a dialog. Load outcomes and a declined dialog are reported
 * through integer codes that showError turns into snackbars.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.StudentServiceCategoryListAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.StudentServiceCategory;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceCategoryListActivity extends AppCompatActivity  implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    /**
     * Supplies the category endpoint URL posted to in doInBackground.
     */
    Constants constants = new Constants();
    StudentServiceCategoryListAdapter categoryListAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    User user;
    private RelativeLayout mRootLayout;
    Progression progression;
    MyCamuApplication mycamu = MyCamuApplication.getInstance();
    /**
     * Written on the background thread in doInBackground and read in onPostExecute; it is replaced
     * only when a reply actually carries a data list.
     */
    private List<StudentServiceCategory> serviceCategoryList = new ArrayList<>();
    private SearchView categorySearchView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_service_category_list);
        // Must run before the toolbar, recycler view and search view are touched below, because it
        // is what fills those fields.
        initXmlIds();

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.select_cat));
            }
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorAccent,R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(this);



        // The adapter starts with an empty list; categories only arrive later through addListItem
        // in onPostExecute.
        categoryListAdapter = new StudentServiceCategoryListAdapter(getApplicationContext(), new ArrayList<StudentServiceCategory>(), new StudentServiceCategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final StudentServiceCategory data , int position) {

                // getTmCntn returns a Boolean, so it is null-checked before unboxing; only an
                // explicit true routes the tap through the terms dialog.
                if(data!=null && data.getTmCntn()!=null && data.getTmCntn()){
                    final Activity activity = StudentServiceCategoryListActivity.this;
                    termsAndConditn(data, activity);

                }
                else {

                    // Categories whose terms flag is false or null go straight to the create
                    // screen, with the category passed under the key serviceConfigDtls.
                    Intent intent = new Intent(getApplicationContext(), CreateStudentServiceActivity.class);
                    intent.putExtra("serviceConfigDtls",data);
                    startActivity(intent);
                }

            }
        });


        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(categoryListAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // First load when the screen opens; later loads come from onRefresh.
        new GetCategoryAsync().execute();
        categorySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }


            @Override
            public boolean onQueryTextChange(String query) {
                // Each change of text is passed to the adapter's filter; returning false leaves
                // the search view's default handling in place.
                categoryListAdapter.getFilter().filter(query);
                return false;
            }


        });
    }

    public void initXmlIds(){
        mRootLayout = (RelativeLayout)findViewById(R.id.relative_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        categorySearchView = (SearchView) findViewById(R.id.searchView);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }


    @Override
    public void onRefresh() {
        // Starts a new task for every swipe; onPreExecute empties the list and keeps the spinner
        // on until onPostExecute turns it off.
        new GetCategoryAsync().execute();
    }

    public class GetCategoryAsync extends AsyncTask <Object ,Object, Integer>{

        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the list is blank and the spinner
            // visible while the load is in flight.
            mSwipeRefreshLayout.setRefreshing(true);
            categoryListAdapter.clearListItem();
            super.onPreExecute();
        }

        // Result codes: 1 success, 2 request failed, 3 exception, -1 no network
        @Override
        protected Integer doInBackground(Object... objects) {
            // With no connection no request is built or sent, and -1 goes straight to
            // onPostExecute.
            if (NetworkUtil.isInternetAvailable()) {
                progression = mycamu.getProgessionForCurrentStudent();
                user = mycamu.getCurrentUser();
                GetCatReq getCatReq = new GetCatReq();
                // A missing progression or user leaves the matching request fields null, and Gson
                // by default omits null fields from the JSON it writes.
                if (progression != null) {
                    getCatReq.setInId(progression.getInId());
                    getCatReq.setStuId(progression.getStuID());
                }
                if(user!=null){
                    getCatReq.setLoginType(user.getType());
                }
                try {
                    Gson gson = new Gson();
                    String jsonObjectString = gson.toJson(getCatReq, GetCatReq.class);
                    HttpRequest httpRequest = HttpRequest.post(constants.getURL_GET_STUDENT_SERVC_CAT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(jsonObjectString);
                    // In this HTTP library ok() is true only for status 200; any other status
                    // yields code 2.
                    if (httpRequest.ok()) {
                        String response = httpRequest.body();
                        GetCatWrapper getCatWrapper = gson.fromJson(response, GetCatWrapper.class);
                        // A reply without output or data still counts as success (1) but leaves
                        // serviceCategoryList as it was before.
                        if (getCatWrapper != null && getCatWrapper.getOutput() != null ) {
                            if (getCatWrapper.getOutput().getData() != null) {
                                serviceCategoryList = getCatWrapper.getOutput().getData();
                            }

                        }

                        return 1;
                    } else {
                        return 2;
                    }

                } catch (Exception ex) {
                    // Any exception while sending, reading or parsing, such as malformed JSON, is
                    // printed and mapped to code 3.
                    ex.printStackTrace();
                    return 3;
                }
            } else {
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            mSwipeRefreshLayout.setRefreshing(false);
            // Example: status 1 with three categories refills the adapter; status 1 with an empty
            // list falls to the last branch just like status 2, and shows the no-records message.
            if (status == 1 && serviceCategoryList.size() > 0) {
                categoryListAdapter.clearListItem();
                categoryListAdapter.addListItem(serviceCategoryList);
            } else if(status == -1) {
                showError(-1);
            }
            else if(status == 3){
                showError(3);
            }
            else
                showError(2);
            super.onPostExecute(status);
        }

    }
    /**
     * Gson target for the reply body, where output.data holds the category list.
     */
    public class GetCatWrapper {
        OutputData output;

        public OutputData getOutput() {
            return output;
        }

    }

    private class OutputData {
        List<StudentServiceCategory> data;

        public List<StudentServiceCategory> getData() {
            return data;
        }
    }

    /**
     * Gson writes the field names as the JSON keys, so InId, StuId and loginType keep their exact
     * capitalisation in the request.
     */
    public class GetCatReq {
        String InId;
        String StuId;
        String loginType;

        public String getInId() {
            return InId;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public String getLoginType() {
            return loginType;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public void setStuId(String stuId) {
            StuId = stuId;
        }
    }

    // Codes: 3 error, -1 no network, 2 no records, 4 terms declined
    private void showError(int s) {
        // The checks are independent ifs, so a code other than 3, -1, 2 or 4 shows nothing.
        if (s == 3 ) {
            showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong),getResources().getString(R.string.reg_ok));
        }
        if(s == -1) {
            showSnackBar(getResources().getString(R.string.no_network),getResources().getString(R.string.reg_ok));
        }
        if(s == 2){
            showSnackBar(getResources().getString(R.string.profile_no_records_found),getResources().getString(R.string.reg_ok));
        }
        if(s == 4){
            showSnackBar(getResources().getString(R.string.decline_msg),getResources().getString(R.string.reg_ok));
        }

    }

    private void showSnackBar(String message, String actionText) {
        int duration = Snackbar.LENGTH_LONG;
        // Anchored to the root layout; the action button has an empty listener, so tapping it only
        // dismisses the snackbar.
        Snackbar snackbar = Snackbar
                .make(mRootLayout, message, duration)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        // Makes the message white and lets it wrap to up to five lines.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setMaxLines(5);
        snackbar.show();
    }

    private void termsAndConditn(final StudentServiceCategory  studentServiceCategory,final Activity activity){

        final WebView wv = new WebView(activity);
        // Renders the category's content string as UTF-8 HTML with no base URL, and the web view
        // becomes the dialog body.
        wv.loadDataWithBaseURL(null, studentServiceCategory.getCntnt(), "text/html", "utf-8", null);
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LayoutInflater inflater = getLayoutInflater();
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.DialogTheme);

        alert.setCustomTitle(inflater.inflate(R.layout.tems_and_condition_dialog,null));
        alert.setView(wv);
        alert.setPositiveButton(R.string.terms_and_condtn_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, CreateStudentServiceActivity.class);
                // The flag is set on the same object before it goes into the intent, so the create
                // screen receives the category marked as agreed.
                studentServiceCategory.setAgreeTmsAndCondtn(true);
                intent.putExtra("serviceConfigDtls",studentServiceCategory);
                startActivity(intent);
            }
        });
        alert.setNegativeButton(R.string.terms_and_condtn_decline, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining starts no screen; it only shows the code 4 message.
                showError(4);
            }
        });
        alert.create().show();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API levels 21 to 24 the night-mode bits are cleared from the override before it is
        // applied, so the configuration carries no night flag there; other levels pass it through
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }

        super.applyOverrideConfiguration(overrideConfiguration);
    }



}
