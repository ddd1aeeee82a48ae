/*
 * Shows a month strip of day cells and, below it, the teaching content fetched from the server for
 * a chosen date. onCreateView works out today's date, builds the day list through getDaysofMonth
 * and starts TeachingPlanAsyncTask. The previous and next arrows, the date picker and an
 * AppntDatePickedEvent each change the shared fields cMonth, cYear, cDay, pDate and serverDate and
 * then start a new fetch; all but the event also rebuild the strip. The task posts the student's
 * Progression with serverDate as JSON, parses the reply into teachingContentList and then picks
 * between the list and an error layout.
 */
package com.milevel.camu.mycamuapp.util;

import android.app.DatePickerDialog;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.adapters.MonthlyCalendarAdapter;
import com.milevel.camu.mycamuapp.adapters.TeachingContentAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.AppntDatePickedEvent;
import com.milevel.camu.mycamuapp.models.CalendarMonth;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.TeachingContent;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TeachingContentFragment extends Fragment{

    public TeachingContentFragment() {

    }

    private RecyclerView teachingRecyclerView, dateRecyclerView;
    private Calendar calendar;
    /**
     * cDay, cMonth and cYear hold the shown day and month, cMonth counted from 0 as Calendar does;
     * sMonth is a month counted from 1 and is compared with the strip's month to decide whether
     * cDay gets highlighted.
     */
    private int cDay;
    private int cMonth;
    private int cYear;
    private int sMonth;
    private int fDay;
    private int fYear;
    private int fMonth;
    /**
     * pDate is the parsed chosen date and serverDate its text sent in the request; every date
     * change sets both before a fetch reads serverDate.
     */
    private Date cDate, pDate;
    private String curDate, gDate, serverDate;
    private TextView dateTextView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Quotes make T and Z literal, so the request date is the parsed local midnight with a
     * trailing Z, for example day 5 of month 3 written as yyyy-03-05T00:00:00.000Z.
     */
    private SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private LinearLayout errLayout;
    private ImageView prevMonthTextView, nextMonthTextView;
    private Constants constants = new Constants();
    private Progression progression = new Progression();
    private SimpleDateFormat df = new SimpleDateFormat("MMMM - yyyy");
    private List<TeachingContent> teachingContentList = new ArrayList<>();
    private TeachingContentAdapter teachingContentAdapter;
    private MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    private TeachingContentWrapper teachingContentWrapper;
    private List<CalendarMonth> calendarMonthList;
    private CalendarMonth calendarMonth = new CalendarMonth();
    private MonthlyCalendarAdapter calendarAdapter;
    /**
     * isFirstDaySelected starts false and is only ever set to true, so after any arrow tap or
     * picker opening the strip marks day 1; isFromPicker makes the next getDaysofMonth mark cDay
     * in the built month instead.
     */
    private boolean isFirstDaySelected = false;
    private boolean isFromPicker = false;

    public static TeachingContentFragment getInstance() {

        return new TeachingContentFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * SET AND GET TODAY'S DATE DETAILS
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_teaching_content, container, false);
        dateTextView = (TextView) rootView.findViewById(R.id.datEditText);
        teachingRecyclerView = (RecyclerView)rootView.findViewById(R.id.teachingRecyclerView);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        prevMonthTextView = (ImageView)rootView.findViewById(R.id.prevMonth);
        nextMonthTextView = (ImageView)rootView.findViewById(R.id.nextMonth);
        dateRecyclerView = (RecyclerView)rootView.findViewById(R.id.dateRecyclerView);
        errLayout = (LinearLayout)rootView.findViewById(R.id.linearErrormsg);

        dateTextView.setPaintFlags(dateTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        calendar = Calendar.getInstance();



        cDate = Calendar.getInstance().getTime();

        // The header first shows today as a full month name and year through df; later changes
        // write getMonthname plus a comma and the year instead.
        curDate = df.format(cDate);
        dateTextView.setText(curDate);

        cDay = calendar.get(Calendar.DATE);
        cMonth = calendar.get(Calendar.MONTH);
        cYear = calendar.get(Calendar.YEAR);
        sMonth = cMonth +1;
        // gDate is built as d-M-yyyy text and parsed with dateFormat so pDate is today at
        // midnight; for the 5th with cMonth 2 the text is 5-3-yyyy.
        gDate = cDay + "-" + sMonth + "-" + cYear;
        try{
            pDate = dateFormat.parse(gDate);
            serverDate = serverDateFormat.format(pDate);
        }catch (ParseException ex)
        {
            ex.printStackTrace();
        }

        // The strip must be built before the scroll below, which indexes it from 0, so day cDay
        // sits at position cDay - 1.
        getDaysofMonth();
        setMontlyCalendarAdapter(calendarMonthList);
        dateRecyclerView.smoothScrollToPosition(cDay-1);

        prevMonthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cMonth--;
                isFirstDaySelected = true;
                // The date text is built before the wrap to December below, so with cMonth at -1
                // it reads 1-0-yyyy; dateFormat is lenient by default and parses month 0 as
                // December of the year before, matching the wrapped cMonth and cYear.
                gDate = 1 + "-" + (cMonth+1) + "-" + cYear;
                try{
                    pDate = dateFormat.parse(gDate);
                }catch (ParseException ex)
                {
                    ex.printStackTrace();
                }
                serverDate = serverDateFormat.format(pDate);
                if (cMonth < 0)
                {
                    cMonth = 11;
                    cYear = cYear - 1;
                }

                dateTextView.setText(getMonthname(cMonth) + ", " + cYear);
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                new TeachingPlanAsyncTask().execute();
            }
        });

        nextMonthTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cMonth++;
                isFirstDaySelected = true;
                // Here too the text is built before the wrap: from December, cMonth 12 gives
                // 1-13-yyyy, which the lenient parse turns into 1 January of the next year.
                gDate = 1+ "-" + (cMonth+1) + "-" + cYear;
                try{
                    pDate = dateFormat.parse(gDate);
                }catch (ParseException ex)
                {
                    ex.printStackTrace();
                }

                serverDate = serverDateFormat.format(pDate);

                if (cMonth > 11)
                {
                    cMonth = 0;
                    cYear = cYear + 1;
                }
                dateTextView.setText(getMonthname(cMonth) + ", " + cYear);
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                new TeachingPlanAsyncTask().execute();
            }
        });
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFDate();
            }
        });
        // The first fetch uses today's serverDate set above.
        new TeachingPlanAsyncTask().execute();

        return rootView;
    }

    private void setMontlyCalendarAdapter(List<CalendarMonth> calendarMonthList) {
        // A fresh adapter replaces the old one on every rebuild, since getDaysofMonth makes a new
        // list each time rather than changing the old one.
        calendarAdapter = new MonthlyCalendarAdapter(calendarMonthList,getActivity());
        dateRecyclerView.setAdapter(calendarAdapter);
    }

    /**
     * Opens a date picker that starts on today, not on the shown date; choosing a date sets the
     * day, month and year fields, rebuilds the strip scrolled to that day and fetches content for
     * it.
     */
    private void getFDate() {
        Calendar fCalendar = Calendar.getInstance();
        fDay = fCalendar.get(Calendar.DAY_OF_MONTH);
        fYear = fCalendar.get(Calendar.YEAR);
        fMonth = fCalendar.get(Calendar.MONTH);
        // Both flags are set when the dialog opens, so they stay set for the next getDaysofMonth
        // call even if no date is chosen.
        isFirstDaySelected = true;
        isFromPicker = true;

        DatePickerDialog dateDlg= new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker month counts from 0, so 1 is added for the d-M-yyyy text while the
                // 0-based value goes to cMonth and getMonthname.
                gDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                try{
                    pDate = dateFormat.parse(gDate);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                serverDate = serverDateFormat.format(pDate);
                dateTextView.setText(getMonthname(monthOfYear)+ ", " + year);
                cMonth = monthOfYear;
                cYear = year;
                cDay = dayOfMonth;
                getDaysofMonth();
                setMontlyCalendarAdapter(calendarMonthList);
                dateRecyclerView.smoothScrollToPosition(cDay-1);
                new TeachingPlanAsyncTask().execute();
            }
        }, fYear, fMonth, fDay);
        dateDlg.show();
    }

    /**
     * Maps a 0-based month to its resource name; any value outside 0 to 11 gives an empty string.
     */
    private String getMonthname(int month)
    {
        String mMonth = "";
        if (month ==0) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.jan);
        }
        else if (month ==1) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.feb);
        }
        else if (month ==2) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.mar);
        }
        else if (month ==3) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.apr);
        }
        else if (month ==4) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.may);
        }
        else if (month ==5) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.june);
        }
        else if (month ==6) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.july);
        }
        else if (month ==7) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.august);
        }
        else if (month ==8) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.sep);
        }
        else if (month ==9) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.oct);
        }
        else if (month ==10) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.nov);
        }
        else if (month ==11) // java month starts with 0
        {
            mMonth = getResources().getString(R.string.dec);
        }

        return mMonth;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means onEvent runs only when this fragment is on screen;
        // the unregister in onPause keeps the calls paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void shwInfo(int messageID) {
        // The task can finish after the fragment leaves its activity, where getActivity gives
        // null, so the dialog is shown only while added.
        if (this.isAdded()) {

            new BottomDialog.Builder(getActivity())
                    .setTitle(R.string.alert_label)
                    .setContent(messageID)
                    .setPositiveText(R.string.reg_ok)
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white)
                    .show();
        }
    }

    /**
     * Copies the ids needed for the request from the given Progression into a new one, with the
     * date taken from serverDate rather than from the source, and serializes it with Gson; fields
     * not copied keep whatever a new Progression starts with.
     */
    public String getPostQuery(Progression progression) {

        Progression progressionQuery = new Progression();
        progressionQuery.setDeptID(progression.getDeptID());
        progressionQuery.setInId(progression.getInId());
        progressionQuery.setAcYr(progression.getAcYr());
        progressionQuery.setSecID(progression.getSecID());
        progressionQuery.setSemID(progression.getSemID());
        progressionQuery.setStudID(progression.getStuID());
        progressionQuery.setPrID(progression.getPrID());
        progressionQuery.setCrID(progression.getCrID());
        progressionQuery.setDate(serverDate);
        progressionQuery.setIsFE(progression.getIsFE());

        Gson query = new Gson();
        return query.toJson(progressionQuery, Progression.class);

    }

    /**
     * Result codes: -1 no network, 0 a reply that is not ok or an exception, 1 an ok reply without
     * a data list, 100 a data list parsed. onPostExecute picks list or error layout from
     * teachingContentList alone and uses the code only to choose a message.
     */
    public class TeachingPlanAsyncTask extends AsyncTask<String, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(String... params) {

            Integer out = 0;
            boolean isNetWrkConnected  = NetworkUtil.isInternetAvailable();
            if (isNetWrkConnected) {
                try {
                    String post_query = getPostQuery(progression);

                    HttpRequest request;
                    request = HttpRequest.post(constants.getPOST_TEACHING_CONTENT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(post_query);
                    if (request.ok()) {
                        String raw_response = request.body();
                        out = 1;
                        Gson gsonBuilder = new GsonBuilder().create();
                        // The reply is read as an object whose output.data holds the list; if any
                        // level is missing, out stays 1 and the list stays empty from
                        // onPreExecute.
                        teachingContentWrapper = gsonBuilder.fromJson(raw_response, TeachingContentWrapper.class);
                        if (teachingContentWrapper != null) {
                            if (teachingContentWrapper.getOutput() != null) {
                                if (teachingContentWrapper.getOutput().getData() !=null)
                                {
                                    teachingContentList = teachingContentWrapper.getOutput().getData();
                                    out = 100;
                                }

                            }
                        }
                        return out;

                    }//end if
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // request failed or threw
                return 0;
            } else {
                out = -1;
            }
            return out;
        }//doinBackground ends

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch: the Progression is read again each time,
            // and the list is emptied so a failed fetch shows the error layout rather than the
            // last results.
            progression = myCamuApp.getProgessionForCurrentStudent();
            teachingContentList = new ArrayList<>();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);

            if (teachingContentList.size() >0)
            {
                teachingRecyclerView.setVisibility(View.VISIBLE);
                errLayout.setVisibility(View.GONE);
                teachingContentAdapter = new TeachingContentAdapter(getActivity(), teachingContentList);
                teachingRecyclerView.setAdapter(teachingContentAdapter);
                mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                teachingRecyclerView.setLayoutManager(mLinearLayoutManager);
            }
            else
            {
                teachingRecyclerView.setVisibility(View.GONE);
                errLayout.setVisibility(View.VISIBLE);

            }

            // Code 1 shows no message, only the error layout from the empty list.
            if (result ==-1)
            {
                shwInfo(R.string.no_network);
            }
            if (result ==0)
            {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /**
     * Called by the default EventBus through the onEvent naming rule while registered. The date
     * arrives as dd-MM-yyyy text; if parsing fails, pDate and serverDate keep their old values and
     * the fetch still runs with them. The day strip is not rebuilt here.
     */
    public void onEvent(AppntDatePickedEvent appntDatePickedEvent) {

        MyCamuSimpleDateFormat appntDateFormat = new // API Date Format
                MyCamuSimpleDateFormat("dd-MM-yyyy");
        Date appntDateAPI = null;
        try {
            appntDateAPI = appntDateFormat.parse(appntDatePickedEvent.getDateChosen());
            pDate = appntDateAPI;
            serverDate = serverDateFormat.format(pDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

       new TeachingPlanAsyncTask().execute();

    }

    /**
     * DataOutput and TeachingContentWrapper give Gson the reply shape, an output object whose data
     * field is the list; Gson fills the fields by name.
     */
    class DataOutput
    {
        List<TeachingContent> data;
        public List<TeachingContent> getData() {
            return data;
        }

        public void setData(List<TeachingContent> data) {
            this.data = data;
        }
    }

    class TeachingContentWrapper
    {
        public DataOutput getOutput() {
            return output;
        }
        DataOutput output;
    }

    /**
     * Builds one CalendarMonth per day of cMonth in cYear into a new calendarMonthList, each with
     * day number, short weekday name and a month-year label counted from 1.
     */
    private void getDaysofMonth()
    {
        int totalDays,i, monthToset;
        monthToset = cMonth + 1;
        calendar.set(Calendar.MONTH, cMonth);
        calendar.set(Calendar.YEAR, cYear);
        // Day 1 is set before asking for the maximum so the month does not roll over: with today
        // the 31st and cMonth set to February, the lenient calendar would land in March; February
        // of a leap year then gives 29 cells.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        totalDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dateF = new SimpleDateFormat("dd");
        MyCamuSimpleDateFormat dayF = new MyCamuSimpleDateFormat("E");
        MyCamuSimpleDateFormat monthF = new MyCamuSimpleDateFormat( "MM-yyyy");
        calendarMonthList = new ArrayList<>();
        for (i=0; i<totalDays; i++) {

            calendar.set(Calendar.DAY_OF_MONTH, 1 + i);
            calendarMonth = new CalendarMonth();
            calendarMonth.setDate(dateF.format(calendar.getTime()));
            calendarMonth.setDay(dayF.format(calendar.getTime()));
            calendarMonth.setMonthyear(monthToset + "-" + cYear);

            // Selection rules are checked in order: day 1 once isFirstDaySelected is set; cDay is
            // then cleared; otherwise cDay is marked only when the built month equals sMonth,
            // which at start is today's month.
            if (isFirstDaySelected  && i==0 ){
                calendarMonth.setSelected(true);
            }
            else if (Integer.parseInt(dateF.format(calendar.getTime())) == cDay  && isFirstDaySelected == true)
            {
                calendarMonth.setSelected(false);
            }
            else if (Integer.parseInt(dateF.format(calendar.getTime())) == cDay && monthToset == sMonth )
            {
                calendarMonth.setSelected(true);
            }
            else
            {
                calendarMonth.setSelected(false);
            }

            // After a picker choice sMonth becomes the built month, every cell before cDay
            // including day 1 is cleared, and cDay is marked and ends picker mode; cells after
            // cDay fall back to the rules above, which mark nothing past day 1.
            if (isFromPicker){
                sMonth = monthToset;
                if (Integer.parseInt(dateF.format(calendar.getTime())) == cDay && monthToset == sMonth)
                {
                    isFromPicker = false;
                    calendarMonth.setSelected(true);
                }
                else
                {
                    calendarMonth.setSelected(false);
                }
            }

            calendarMonthList.add(calendarMonth);
        }

    }

}
