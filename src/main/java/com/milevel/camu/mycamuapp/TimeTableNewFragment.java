/*
 * Shows a student's class schedule for one selected day and lets the student join online classes
 * and record attendance from it. The date picker, the month buttons and pull-to-refresh all lead
 * to getTimeTableAsyncTask, directly or through setSelectionDateAndLoadSchedule. That starts a
 * GetTimeTable task, which posts a one-day query and fills the list adapter on the main thread.
 * Row taps store the clicked position and period in fields. The attendance dialog, the QR scan
 * event handler and the attendance success path read those fields later. The fragment listens for
 * QR scan results on the default EventBus from onResume until onDestroy.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andressantibanez.ranger.Ranger;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.TimeTableNewRecyclerAdapder;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.MyCamuService;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.QRCodeResultEvent;
import com.milevel.camu.mycamuapp.models.OnlineMeeting;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.RecordAttendanceResponse;
import com.milevel.camu.mycamuapp.models.TimeTableData;
import com.milevel.camu.mycamuapp.models.TimeTableHolidayData;
import com.milevel.camu.mycamuapp.models.TimeTablePeriodsData;
import com.milevel.camu.mycamuapp.ui.widget.QRCodeScannerActivity;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.milevel.camu.mycamuapp.util.OnlineMeetingManager;
import com.milevel.camu.mycamuapp.util.PermissionRequester;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TimeTableNewFragment extends Fragment {
    private RecyclerView timeTableRecyclerView;
    MyCamuApplication mycamu = MyCamuApplication.getInstance();
    private TimeTableNewRecyclerAdapder timeTableNewRecyclerAdapder;
    private Progression progression;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View errorMsg;
    private Constants constants = new Constants();
    /**
     * The day being viewed. Each navigation step copies it into calendar, changes it and writes it
     * back, so it stays the one record of the selected day.
     */
    private Date currentDateForManipulation;
    /**
     * displayFormat labels days other than today with month and year only. serverReqFormate gives
     * the yyyy-MM-dd string that the query sends as both start and end.
     */
    MyCamuSimpleDateFormat displayFormat = new MyCamuSimpleDateFormat("MMM yyyy");
    MyCamuSimpleDateFormat serverReqFormate = new MyCamuSimpleDateFormat("yyyy-MM-dd");
    String currentDate = displayFormat.format(new Date());
    /**
     * Zero-based weekday: Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
     * subtracting one gives 0 for Sunday and 6 for Saturday.
     */
    private int dayOfTheWeekToday;
    /**
     * Shared scratch calendar for the month buttons, the picker setup and day selection. Each of
     * them first sets it from currentDateForManipulation, so leftover state from another caller
     * does not carry over.
     */
    private Calendar calendar = Calendar.getInstance();
    private Ranger mRanger;
    private TextView dateText;
    /**
     * True when the selected day is today or earlier, false for a future day. It is set in
     * setSelectionDateAndLoadSchedule.
     */
    public boolean today = true;
    private FrameLayout mframeLayout;
    /**
     * These three lists are replaced on each load, never edited in place: onPreExecute resets them
     * and onPostExecute reassigns them from the task's results.
     */
    private List<TimeTableData> timeTableData = new ArrayList<>();
    private List<TimeTablePeriodsData> timeTablePeriodsData = new ArrayList<>();
    private List<TimeTableHolidayData> timeTableHolidayData = new ArrayList<>();
    private TextView dayOrder, errText;
    /**
     * The yyyy-MM-dd string of the selected day, read by getTimetableQuery on the background
     * thread.
     */
    private String serverDateFormat;
    /**
     * Set by the last row click together with selectedTimetablePeriod. The attendance flow reads
     * both later, so they always refer to the most recently tapped row.
     */
    private int itemPosition;
    private TimeTablePeriodsData selectedTimetablePeriod;
    /**
     * The last load started, kept so that a newer load can cancel it.
     */
    private GetTimeTable getTimeTableTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentDateForManipulation = new Date();
        calendar.setTime(currentDateForManipulation);
        // This local Calendar shadows the field and is used only to read today's weekday.
        Calendar calendar = Calendar.getInstance();
        dayOfTheWeekToday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // because sunday is starting day
        currentDateForManipulation = new Date();
        // The first query is for today, which matches the month label that onCreateView sets.
        serverDateFormat = serverReqFormate.format(currentDateForManipulation);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_time_table_new, container, false);
        timeTableRecyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        dayOrder = (TextView) rootView.findViewById(R.id.dayOrder);
        dateText = (TextView) rootView.findViewById(R.id.current_date);
        dateText.setText(currentDate);
        View prev = rootView.findViewById(R.id.prev_date);
        View next = rootView.findViewById(R.id.next_date);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        prev.setOnClickListener(prevButtonClick);
        next.setOnClickListener(nextButtonClick);
        mRanger = (Ranger) rootView.findViewById(R.id.date_listener_ranger);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        mframeLayout = (FrameLayout) rootView.findViewById(R.id.layoutFrame);
        errorMsg = rootView.findViewById(R.id.linearErrormsg);
        errText = (TextView) rootView.findViewById(R.id.txtOop);
        mRanger.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDaySelected(int selectedDay) {
                setSelectionDateAndLoadSchedule(selectedDay);
            }
        });
        // The adapter must exist before the first load, because the task's onPreExecute calls
        // clearTimeTableData on it.
        setRecyclerView();
        getTimeTableAsyncTask();
        // A pull reloads the same selected day. Every branch of onPostExecute stops the refresh
        // spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTimeTableAsyncTask();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice when onResume runs again after a pause. greenrobot
        // EventBus finds onEvent as the handler by its method name.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Because unregistering happens only here, scan results still reach the fragment while
        // another activity, such as the QR scanner it starts, covers it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    void getTimeTableAsyncTask() {
        // cancel(false) does not interrupt the running request. A cancelled AsyncTask skips
        // onPostExecute, though, so a slow earlier load cannot overwrite the list for a newer day.
        if (getTimeTableTask != null) {
            getTimeTableTask.cancel(false);
        }
        getTimeTableTask = new GetTimeTable();
        getTimeTableTask.execute();
    }

    /**
     * Limits the picker to the days of calendar's month. The month is passed plus one because
     * Calendar.MONTH is zero-based. For a 30-day month, minDay is 1 and maxDay is 30.
     */
    private void initDateRangerControl() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int minDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mRanger.setStartAndEndDateWithParts(year, month + 1, minDay, year, month + 1, maxDay);
        mRanger.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH), false, 300);
    }

    private View.OnClickListener prevButtonClick;

    {
        prevButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendar.setTime(currentDateForManipulation);
                // Calendar.add clamps the day to the target month's length, so moving back from
                // the 31st into a 30-day month lands on the 30th. That clamped day is then
                // selected and loaded.
                calendar.add(Calendar.MONTH, -1);
                currentDateForManipulation = calendar.getTime();
                initDateRangerControl();

                setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));
            }
        };
    }

    private View.OnClickListener nextButtonClick ;

    {
        nextButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.setTime(currentDateForManipulation);
                // Clamps the same way as prevButtonClick: moving forward from the 31st into a
                // 30-day month gives the 30th.
                calendar.add(Calendar.MONTH, 1);

                currentDateForManipulation = calendar.getTime();
                initDateRangerControl();

                setSelectionDateAndLoadSchedule(calendar.get(Calendar.DAY_OF_MONTH));
            }
        };
    }

    /**
     * Keeps the month and year of currentDateForManipulation and changes only the day, so the
     * picker's day number is read within the month last set by the month buttons.
     */
    private void setSelectionDateAndLoadSchedule(int selectedDay) {
        calendar.setTime(currentDateForManipulation);
        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        currentDateForManipulation = calendar.getTime();
        // Both dates are cut to midnight so they compare by calendar day alone. Otherwise the
        // stored date, created earlier in the day, would not equal a fresh new Date() of the same
        // day.
        Date currentDate = getZeroTimeDate(currentDateForManipulation);
        Date today = getZeroTimeDate(new Date());
        int position = currentDate.compareTo(today);
        // compareTo is positive only for a later day, so both today and past days leave today set
        // to true.
        if (position > 0) {
            this.today = false;
        } else {
            this.today = true;
        }
        dayOfTheWeekToday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (currentDate.equals(today)) {
            dateText.setText("Today");
        } else {
            dateText.setText(displayFormat.format(currentDateForManipulation));
        }
        // The query uses this one-day string for both its start and its end.
        serverDateFormat = serverReqFormate.format(currentDateForManipulation);
        getTimeTableAsyncTask();
    }

    /**
     * Returns the same day at midnight in the default time zone; for example, 14:35:10.250 becomes
     * 00:00:00.000. Callers rely on this so that equals and compareTo work on whole days.
     */
    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        date = calendar.getTime();
        return date;
    }

    public void setRecyclerView() {
        timeTableNewRecyclerAdapder = new TimeTableNewRecyclerAdapder(new ArrayList<>(), getActivity(), new TimetableItemClickListener() {
            @Override
            public void onClick(int position, String action, TimeTablePeriodsData timetablePeriodsData) {
                // Stored before dispatch because attendance results arrive later, asynchronously,
                // and must know which row and meeting they belong to.
                itemPosition = position;
                selectedTimetablePeriod = timetablePeriodsData;
                // Any action string other than these two is ignored.
                switch (action) {
                    case "LAUNCH_MEETING":
                        initMeetingLaunch(timetablePeriodsData);
                        break;
                    case "QRCODE_ATTENDANCE":
                        initQRCodeAttendance(timetablePeriodsData);
                        break;
                    default:
                        break;
                }
            }
        });
        timeTableRecyclerView.setAdapter(timeTableNewRecyclerAdapder);
        timeTableRecyclerView.setHasFixedSize(true);
        timeTableRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        timeTableRecyclerView.setNestedScrollingEnabled(false);
    }

    public interface TimetableItemClickListener {
        void onClick(int position, String action, TimeTablePeriodsData timetablePeriodsData);
    }

    /**
     * Loads one day's schedule. onPreExecute clears the screen, doInBackground fetches and parses
     * into the loaded lists, and onPostExecute copies those lists into the fragment fields and
     * picks what to show.
     */
    public class GetTimeTable extends AsyncTask<Object, Objects, Integer> {
        TimetableWrapper timetableWrapper;
        /**
         * These lists start empty so that a failed or unparsable response leaves empty lists
         * instead of null.
         */
        private List<TimeTableData> loadedData = new ArrayList<>();
        private List<TimeTablePeriodsData> loadedPeriods = new ArrayList<>();
        private List<TimeTableHolidayData> loadedHolidays = new ArrayList<>();
        //Executing before start of background process
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            timeTableData = new ArrayList<>();
            timeTablePeriodsData = new ArrayList<>();
            timeTableHolidayData = new ArrayList<>();
            timeTableNewRecyclerAdapder.clearTimeTableData();
        }

        //Background process
        @Override
        protected Integer doInBackground(Object... data) {
            int index = 0;
            // Returns 0 only when offline. A failed request, a non-OK status or an exception still
            // returns 1 with empty lists, which onPostExecute shows as no schedules found.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // Kept in the field because the attendance flow later reads the student id
                    // from it.
                    progression = mycamu.getProgessionForCurrentStudent();
                    String input = getTimetableQuery(progression);
                    HttpRequest request = HttpRequest
                            .post(constants.getPOST_TIMETABLE_GET_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .useCaches(false)
                            .send(input);
                    if (request.ok()) {
                        String res = request.body();
                        // Gson maps a response of the form {"output":{"data":[...]}} onto
                        // TimetableWrapper and TimeTableOutput.
                        timetableWrapper = new Gson().fromJson(res, TimetableWrapper.class);
                        if (timetableWrapper != null && timetableWrapper.getOutput() != null && timetableWrapper.getOutput().getData() != null) {
                            loadedData = timetableWrapper.getOutput().getData();
                            if (loadedData != null && loadedData.size() > 0) {
                                // Each entry's periods or holidays replace those from earlier
                                // entries instead of being merged, so when several entries have
                                // them, the last non-empty one wins.
                                for (index = 0; index < loadedData.size(); index++) {
                                    if (loadedData.get(index).getPeriods() != null && loadedData.get(index).getPeriods().size() > 0) {
                                        loadedPeriods = loadedData.get(index).getPeriods();
                                    }
                                    if (loadedData.get(index).getHoliday() != null && loadedData.get(index).getHoliday().size() > 0) {
                                        loadedHolidays = loadedData.get(index).getHoliday();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return 0;
            }
            return 1;
        }

        //Calling after finish of background process
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the shared lists are replaced only here and never from
            // the background thread.
            timeTableData = loadedData;
            timeTablePeriodsData = loadedPeriods;
            timeTableHolidayData = loadedHolidays;
            // Display priority: offline error first, then periods, then holiday, then the
            // no-schedule text. Periods win even when holidays were also returned.
            if (result == 0) {
                swipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                showMessage(null);
            } else if (timeTablePeriodsData != null && timeTablePeriodsData.size() > 0) {
                swipeRefreshLayout.setRefreshing(false);
                errorMsg.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                // Sorts ascending by the natural order of getStart. Collections.sort is stable, so
                // periods whose start values compare equal keep the server's order.
                Collections.sort(timeTablePeriodsData, new Comparator<TimeTablePeriodsData>() {
                    //sorting acc to timestamps in ascending order
                    @Override
                    public int compare(TimeTablePeriodsData timeTablePeriodsData, TimeTablePeriodsData t1) {
                        return (timeTablePeriodsData.getStart().compareTo(t1.getStart()));
                    }
                });
                // Cleared again before adding so that the adapter holds only this load's periods.
                timeTableNewRecyclerAdapder.clearTimeTableData();
                timeTableNewRecyclerAdapder.addTimeTableData((timeTablePeriodsData));
            } else if (timeTableHolidayData != null && timeTableHolidayData.size() > 0) {
                errorMsg.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                // getResources needs the fragment attached to an activity, and the task can finish
                // after the fragment is detached.
                if (isAdded()) {
                    errText.setText(getResources().getString(R.string.holiday));
                }
            } else {
                errorMsg.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                if (isAdded()) {
                    errText.setText(getResources().getString(R.string.no_schedules_found));
                }
            }
        }

    }

    /**
     * A null message shows the generic error text. Nothing is shown when the fragment is not
     * attached.
     */
    private void showMessage(String message) {
        if (this.isAdded()) {
            if (message != null) {
                showSnackBar(message, getResources().getString(R.string.reg_ok));
            } else {
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
            }
        }
    }

    /**
     * An indefinite snackbar stays until the user acts. The empty handler only provides the
     * button, and tapping it dismisses the snackbar.
     */
    private void showSnackBar(String message, String action) {
        Snackbar.make(mframeLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * Copies just the identifying fields of the progression into a fresh object, because Gson
     * omits null fields by default and so sends only these. It then asks for schedule type
     * slctdSchdl from serverDateFormat to the same date. A null progression throws here, and
     * doInBackground catches the exception.
     */
    public String getTimetableQuery(Progression progression) {
        Progression requestProgression = new Progression();
        requestProgression.setAcYr(progression.getAcYr());
        requestProgression.setAcyrFrDt(progression.getAcyrFrDt());
        requestProgression.setAcyrToDt(progression.getAcyrToDt());
        requestProgression.setInId(progression.getInId());
        requestProgression.setPrID(progression.getPrID());
        requestProgression.setCrID(progression.getCrID());
        requestProgression.setDeptID(progression.getDeptID());
        requestProgression.setSemID(progression.getSemID());
        requestProgression.setSecID(progression.getSecID());
        requestProgression.setIsFE(progression.isFE());
        requestProgression.setStuID(progression.getStuID());
        requestProgression.setSchdlTyp("slctdSchdl");
        requestProgression.setStart(serverDateFormat);
        requestProgression.setEnd(serverDateFormat);
        requestProgression.setGetIdsFromMobile(true);
        return new Gson().toJson(requestProgression, Progression .class);
    }

    /**
     * Gson matches these field names directly to the JSON keys output and data, since no
     * annotations rename them.
     */
    class TimetableWrapper {
        TimeTableOutput output;

        public TimeTableOutput getOutput() {
            return output;
        }

        public void setOutput(TimeTableOutput output) {
            this.output = output;
        }
    }

    class TimeTableOutput {
        List<TimeTableData> data;

        public List<TimeTableData> getData() {
            return data;
        }

        public void setData(List<TimeTableData> data) {
            this.data = data;
        }
    }

    /**
     * Called by EventBus with the scanned text. If the text, progression or student id is missing,
     * the generic error is shown. Otherwise the scanned string is used as the attendance id,
     * together with the meeting of the last clicked row.
     */
    public void onEvent(QRCodeResultEvent event) {
        if (!(event.getResultString() != null && progression != null && progression.getStuID() != null)) {
            if (isAdded()) {
                showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
            }
        } else {
            recordAttendance(event.getResultString(), selectedTimetablePeriod.getMeeting().getMeetingId(), progression.getStuID());
        }
    }


    private void recordAttendance(final String attendanceId, final String meetingId, final String stuId) {
        // Sent as a flat JSON object with exactly these three keys.
        Map<String, String> requestObject = new HashMap<>();
        requestObject.put("attendanceId", attendanceId);
        requestObject.put("StuID", stuId);
        requestObject.put("meetingId", meetingId);
        mycamu.getMyCamuService().startNewHTTPPostTask(constants.getURL_POST_RECORD_ATTENDANCE(), new Gson().toJson(requestObject), mProgressBar, true, new MyCamuService.HTTPTaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    RecordAttendanceResponse recordAttendanceResponse = new Gson().fromJson(result, RecordAttendanceResponse.class);
                    if (recordAttendanceResponse.getOutput() != null && recordAttendanceResponse.getOutput().getData() != null) {
                        // A SUCCESS code updates the row, confirms, then opens the meeting. Any
                        // other code is explained by isMeetingStarted: false means the class has
                        // not started, true means attendance was refused.
                        if ("SUCCESS".equals(recordAttendanceResponse.getOutput().getData().getCode())) {
                            updateAttendanceInList();
                            showMessage(getActivity().getString(R.string.message_attendance_recorded_successfully));
                            launchMeeting(selectedTimetablePeriod.getMeeting());
                        } else if (!recordAttendanceResponse.getOutput().getData().isMeetingStarted()) {
                            showMessage(getActivity().getString(R.string.message_online_class_not_started_by_faculty));
                        } else {
                            showMessage(getActivity().getString(R.string.message_cannot_record_attedance_contact_faculty));
                        }
                    } else {
                        showMessage(null);
                    }
                } catch (Exception e) {
                    // Parse errors or a missing output fall through to the generic message instead
                    // of breaking the callback.
                    e.printStackTrace();
                    showMessage(null);
                }
            }

            @Override
            public void onFailure(String result) {
                Log.d("Timetable error", result);
                showMessage(null);
            }
        });
    }

    /**
     * Marks the row at itemPosition, the last clicked row, as attended in the adapter without
     * reloading the list.
     */
    private void updateAttendanceInList() {
        timeTableNewRecyclerAdapder.updateAttendanceStatusByItemPosition(itemPosition);
    }

    /**
     * Passes the student's first name, or an empty string when it is null, to
     * OnlineMeetingManager.initMeeting.
     */
    private void launchMeeting(OnlineMeeting meeting) {
        OnlineMeetingManager.initMeeting(getActivity(), MyCamuApplication.getInstance().getCurrentStudent().getFNa() ==null ? "" :
                MyCamuApplication.getInstance().getCurrentStudent().getFNa(), meeting);
    }

    private void initMeetingLaunch(TimeTablePeriodsData timetablePeriodsData) {
        // Only a period that has an attendance id not yet saved asks first. All others open the
        // meeting at once.
        if (timetablePeriodsData.getAttendanceId() != null && !timetablePeriodsData.isAttendanceSaved()) {
            showRecordAttendanceDialog(timetablePeriodsData);
        } else {
            launchMeeting(timetablePeriodsData.getMeeting());
        }
    }

    private void initQRCodeAttendance(TimeTablePeriodsData timetablePeriodsData) {
        // Without camera permission the scanner is not started here; the permission dialog opens
        // instead. A completed scan comes back through onEvent.
        PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
        if (permissionRequester.hasPermission()) {
            Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
            getActivity().startActivity(intent);
        } else {
            permissionRequester.openGetPermissiondialog();
        }
    }

    private void showRecordAttendanceDialog(final TimeTablePeriodsData timeTablePeriodsData) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);

        alertDialog.setTitle(getResources().getString(R.string.label_record_attendance_for)+" "+timeTablePeriodsData.getSubNa());

        alertDialog.setMessage(getResources().getString(R.string.message_confirm_record_attendance));

        // Yes records attendance with this period's own id, and the meeting then opens only if the
        // server replies SUCCESS. No opens the meeting without recording attendance.
        alertDialog.setPositiveButton(R.string.action_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                recordAttendance(timeTablePeriodsData.getAttendanceId(), timeTablePeriodsData.getMeeting().getMeetingId(), progression.getStuID());
            }
        });

        alertDialog.setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                launchMeeting(timeTablePeriodsData.getMeeting());
            }
        });
        alertDialog.create().show();
    }

}
