package com.milevel.camu.mycamuapp.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.MainActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.Attendance;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.ViewStatus;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.util.List;

/**
 * The manifest's application. It holds the signed-in session in memory (user, current student,
 * progressions, the last attendance fetch, the filters the tabs restore on resume) and the server
 * address, which is the default shared preference "domainpref" that the settings screen edits.
 */
public class MyCamuApplication extends Application {

    private static final String TAG = MyCamuApplication.class.getSimpleName();
    /**
     * Key of the server address in the default shared preferences; the same key is used by the
     * EditTextPreference in R.xml.loginpreference.
     */
    public static final String DOMAIN_PREF = "domainpref";

    private static MyCamuApplication instance;

    private User currentUser;
    private Student currentStudent;
    private List<Progression> progressions;
    private Attendance attendance;
    private boolean forceUpdate;
    private boolean shouldRefreshBillsOnResume;
    private MyCamuService myCamuService;

    /**
     * Filters start at 0, which every tab reads as its default; a tab writes its own value back
     * from onCreateView before the first onResume reads it.
     */
    private int assignmentFilter;
    private int examScheduleFilter;
    private int billFilter;


    /**
     * Set in onCreate, before any activity is created.
     */
    public static MyCamuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        myCamuService = new MyCamuService();
        setDefaultDomain();
    }

    /**
     * Fills "domainpref" with R.string.default_domain only when no address is saved yet, so an
     * address the user typed in the settings screen is kept.
     */
    public void setDefaultDomain() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String domain = prefs.getString(DOMAIN_PREF, "");
        if (domain == null || domain.trim().length() == 0) {
            prefs.edit().putString(DOMAIN_PREF, getResources().getString(R.string.default_domain)).apply();
        }
    }

    /**
     * The server base every Constants URL getter joins its path to; read on each call so a change
     * made in the settings screen applies to the next request.
     */
    public String getUrlServer() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String domain = prefs.getString(DOMAIN_PREF, "");
        if (domain == null || domain.trim().length() == 0) {
            return getResources().getString(R.string.default_domain);
        }
        return domain.trim();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    public Student getCurrentStudent() {
        return currentStudent;
    }

    public void setCurrentStudent(Student currentStudent) {
        this.currentStudent = currentStudent;
    }

    public void setProgressions(List<Progression> progressions) {
        this.progressions = progressions;
    }

    /**
     * The progression whose StuID is the current student's; with no current student or no match,
     * the first progression. Null when no progressions are held.
     */
    public Progression getProgessionForCurrentStudent() {
        if (progressions == null || progressions.isEmpty()) {
            return null;
        }
        if (currentStudent != null && currentStudent.getStuID() != null) {
            for (Progression progression : progressions) {
                if (progression != null && currentStudent.getStuID().equals(progression.getStuID())) {
                    return progression;
                }
            }
        }
        return progressions.get(0);
    }

    public Attendance getAttendance() {
        return attendance;
    }

    public void setAttendance(Attendance attendance) {
        this.attendance = attendance;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public boolean isShouldRefreshBillsOnResume() {
        return shouldRefreshBillsOnResume;
    }

    public void setShouldRefreshBillsOnResume(boolean shouldRefreshBillsOnResume) {
        this.shouldRefreshBillsOnResume = shouldRefreshBillsOnResume;
    }

    public int getAssignmentFilter() {
        return assignmentFilter;
    }

    public void setAssignmentFilter(int assignmentFilter) {
        this.assignmentFilter = assignmentFilter;
    }

    public int getExamScheduleFilter() {
        return examScheduleFilter;
    }

    public void setExamScheduleFilter(int examScheduleFilter) {
        this.examScheduleFilter = examScheduleFilter;
    }

    public int getBillFilter() {
        return billFilter;
    }

    public void setBillFilter(int billFilter) {
        this.billFilter = billFilter;
    }

    public MyCamuService getMyCamuService() {
        return myCamuService;
    }

    /**
     * Refreshes, in the background, how many items of one menu (Menus code) the signed-in user has
     * not viewed yet. The request reuses the view-status shape (Type = menu code, LginId, StuID);
     * the reply is {"output":{"data":{"count":n}}}. Offline, signed out or a failed call leaves the
     * last count in place.
     */
    public void getUnReadCount(final String menuCode) {
        if (currentUser == null || menuCode == null) {
            return;
        }
        final ViewStatus query = new ViewStatus();
        query.setType(menuCode);
        query.setLginId(currentUser.get_id());
        Progression progression = getProgessionForCurrentStudent();
        if (progression != null) {
            query.setStuID(progression.getStuID());
        }

        new AsyncTask<String, Integer, Integer>() {
            @Override
            protected Integer doInBackground(String... strings) {
                if (!NetworkUtil.isInternetAvailable()) {
                    return -2;
                }
                try {
                    Constants constants = new Constants();
                    HttpRequest request = HttpRequest.post(constants.getPOST_GET_GET_UNREAD_COUNT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(new Gson().toJson(query, ViewStatus.class));
                    if (request.ok()) {
                        UnReadCountWrapper wrapper = new Gson().fromJson(request.body(), UnReadCountWrapper.class);
                        if (wrapper != null && wrapper.output != null && wrapper.output.data != null) {
                            return wrapper.output.data.count;
                        }
                    }
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer count) {
                super.onPostExecute(count);
                if (count >= 0) {
                    Log.d(TAG, "unread " + menuCode + ": " + count);
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().showUnReadCount(menuCode, count);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gson mapping for {"output":{"data":{"count":n}}}.
     */
    private static class UnReadCountWrapper {
        UnReadCountOutput output;
    }

    private static class UnReadCountOutput {
        UnReadCountData data;
    }

    private static class UnReadCountData {
        int count;
    }
}
