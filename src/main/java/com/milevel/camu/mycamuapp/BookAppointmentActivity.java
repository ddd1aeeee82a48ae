/*
 * Runs the screen for booking a visit: on creation it loads visitor configuration, then the user
 * picks a staff member, a day and a time slot before sending the booking. Control moves step by
 * step through the form. A staff choice, either from the search dialog or the configured general
 * staff, arrives as a StaffSelectionEvent and triggers a fetch of the days with appointments for
 * the month offset in months. Picking a day triggers a slot fetch. A valid form is posted by
 * RequestAppnt, which opens the status screen. Each AsyncTask shares the activity's selection
 * fields, and each day fetch clears any chosen date and slot.
 */
package com.milevel.camu.mycamuapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.AppointmentDateRecyclerAdapter;
import com.milevel.camu.mycamuapp.adapters.AppointmentSlotsRecyclerAdapter;
import com.milevel.camu.mycamuapp.adapters.BookAppointmentAlertAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.Student;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.AppntDatePickedEvent;
import com.milevel.camu.mycamuapp.events.AppointmentSlotSelectionEvent;
import com.milevel.camu.mycamuapp.events.PhotoUploadedEvent;
import com.milevel.camu.mycamuapp.events.StaffSelectionEvent;
import com.milevel.camu.mycamuapp.models.DayandDateForPicker;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.models.SlotsData;
import com.milevel.camu.mycamuapp.models.Staff;
import com.milevel.camu.mycamuapp.models.VisConfigData;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.github.kevinsawicki.http.HttpRequest.post;

/**
 * Event handlers are plain onEvent methods found by EventBus, so they only receive events between
 * onResume and onPause while the activity is registered.
 */
public class BookAppointmentActivity extends MyCamuBaseActivity implements View.OnClickListener {

    /**
     * Filled only from a StaffSelectionEvent; sent as StffId in the slot query and VstngStfId in
     * the booking.
     */
    private String chosenStaffID = null;
    private String chosenStfNm = null;
    /**
     * General staff name and id from GetVisConData; they stay null if that call fails or has not
     * finished.
     */
    private String gStffNm = null;
    private String gStffId = null;
    /**
     * Holds the picked day in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern; GetAppntDays resets it to
     * null, so a new month or staff demands a new pick.
     */
    private String selectedDate = null;
    /**
     * Set by AppointmentSlotSelectionEvent and cleared by GetAppntDays and GetSlotsOfDay.
     */
    private String selectedSlot = null;
    /**
     * Visitor category sent as vctg; starts as the parent string and follows the rgVctg radio
     * choice.
     */
    private String vctg = null;
    private Context context;
    private TextView imgSrchSff, txtUploadPhoto, nextMonth, prevMonth, cancel, bookApnt, txtMonth, edtVstrNm, txtContact;
    private EditText edtStuNm, edtStffNm;
    private TextView txtPurpose;
    private RadioGroup rgStaff, rgVctg;
    private ImageView imgUploadPhoto;
    private LinearLayout dateLayout, timeLayout, dateScrollLayout;
    private AlertDialog dialog;
    private AppointmentDateRecyclerAdapter dateRecyclerAdapter;
    private AppointmentSlotsRecyclerAdapter slotsRecyclerAdapter;
    private List<Staff> matchingStaffList;
    private RecyclerView datePickerRecycler, slotRecycler;
    private StaffWrapper staffWrapper;
    private List<DayandDateForPicker> pickerList;
    private Student student;
    private Progression progression;
    private User user;
    private Constants constants;
    private List<Date> appntDateList;
    /**
     * Stays empty until a PhotoUploadedEvent arrives; the booking sends whatever value it holds at
     * that time.
     */
    private String PhotoImgID = "";
    private String PARENT_CODE = "";
    private String GUARDIAN_CODE = "";

    /**
     * Month offset from the current month used by getAppntsQuery; getAppntDays keeps requests
     * within 0 to 5.
     */
    private int months = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught and printed, so a failure leaves the screen partly
        // set up instead of closing it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_book_appointment);
            Toolbar toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                }
            }

            // The order matters: initLayoutsValues uses the views found by initLayouts, and
            // getVisConData needs user, which initLayoutsValues sets.
            initLayouts();
            setLayoutListeners();
            setOnClickListeners();
            initLayoutsValues();
            getVisConData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*EventBusfunctionsStarts*/

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens here and is undone in onPause, so events posted while the activity
        // is in the background are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.srchStff:
                getStaffs();
                break;

            case R.id.bookApnt:
                // isAppntValid focuses the first empty field before the toast appears.
                if (isAppntValid()) {
                    new RequestAppnt().execute();

                } else {
                    Toast.makeText(this, "Please fill all the mandatory fields......", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.cancel:
                // Starts a fresh copy of this screen and finishes the current one, which resets
                // every field and selection.
                startActivity(new Intent(this, BookAppointmentActivity.class));
                this.finish();
                break;

            case R.id.nextMonth:
                // Each arrow press changes the offset by one; getAppntDays then rejects and clamps
                // values outside 0 to 5.
                months++;
                getAppntDays();
                break;

            case R.id.prevMonth:
                months--;
                getAppntDays();
                break;

            case R.id.imgUploadPhoto:
            case R.id.txtUploadPhoto:
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setType("image/*");
                // The request code 100 is matched in onActivityResult.
                startActivityForResult(gallery, 100);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap;
        // Handles only the gallery pick started from onClick with request code 100; cancelled
        // picks and other codes are ignored.
        if(requestCode == 100 && resultCode == RESULT_OK){
            Uri fullImage = data.getData();
            try {
                InputStream inputStream = getContentResolver().openInputStream(fullImage);
                // The decoded bitmap is used only as the on-screen preview, while uploadImage
                // receives the original Intent.
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                imgUploadPhoto.setImageBitmap(bitmap);
                MyCamuUtils.uploadImage(this, data, constants, getApplicationContext());
            }catch (Exception e){
                // A decode or upload failure only shows the error dialog, and PhotoImgID keeps its
                // previous value.
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /*Methods
     * to initiate,set,and
     * initalize the layouts*/

    private void initLayouts() {
        edtStuNm = findViewById(R.id.stuNm);
        edtVstrNm = findViewById(R.id.vstrNm);
        rgStaff = findViewById(R.id.rgStaff);
        rgVctg = findViewById(R.id.rgVctg);
        bookApnt = findViewById(R.id.bookApnt);
        cancel = findViewById(R.id.cancel);
        imgSrchSff = findViewById(R.id.srchStff);
        edtStffNm = findViewById(R.id.stffNm);
        datePickerRecycler = findViewById(R.id.dateRecycler);
        slotRecycler = findViewById(R.id.slotRecycler);
        txtMonth = findViewById(R.id.txtMonth);
        txtContact = findViewById(R.id.txtContact);
        txtPurpose = findViewById(R.id.txtPurpose);
        txtUploadPhoto = findViewById(R.id.txtUploadPhoto);
        imgUploadPhoto = findViewById(R.id.imgUploadPhoto);
        nextMonth = findViewById(R.id.nextMonth);
        prevMonth = findViewById(R.id.prevMonth);
        dateLayout = findViewById(R.id.dateLayout);
        dateScrollLayout = findViewById(R.id.dateScrollLayout);
        timeLayout = findViewById(R.id.timeLayout);

    }

    private void initLayoutsValues() {
        // context is used by the AsyncTasks for their progress dialogs and by getAppntDays for
        // toasts.
        context = this;
        this.constants = new Constants();
        MyCamuApplication myCamuApplication = constants.getMyCamuApp();
        user = myCamuApplication.getCurrentUser();
        student = myCamuApplication.getCurrentStudent();
        progression = myCamuApplication.getProgessionForCurrentStudent();
        PARENT_CODE = getResources().getString(R.string.parent);
        GUARDIAN_CODE = getResources().getString(R.string.guardian);
        // Parent is the default category until the rgVctg listener changes it.
        vctg = PARENT_CODE;

        matchingStaffList = new ArrayList<>();

        edtStuNm.setText(getResources().getString(R.string.stunm_full_nm,
                student.getFNa(), student.getLNa()));

        pickerList = new ArrayList<>();
        // Both adapters start empty and are later filled through clearItemList and addItemList, so
        // the same instances stay attached to the recyclers.
        dateRecyclerAdapter = new AppointmentDateRecyclerAdapter(this, pickerList, "");
        datePickerRecycler.setAdapter(dateRecyclerAdapter);
        slotsRecyclerAdapter = new AppointmentSlotsRecyclerAdapter(getApplicationContext(), new ArrayList<>());
        slotRecycler.setAdapter(slotsRecyclerAdapter);
    }

    private void setLayoutListeners() {
        rgStaff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing teaching staff shows the search button and clears the calendar. The
                // empty StaffSelectionEvent then blanks the staff name, and because the name is
                // empty, onEvent skips the day fetch.
                if (i == R.id.radTeachStaff) {
                    imgSrchSff.setVisibility(View.VISIBLE);
                    dateRecyclerAdapter.clearItemList();
                    dateScrollLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    slotsRecyclerAdapter.clearItemList();
                    txtMonth.setText("");
                    EventBus.getDefault().post(new StaffSelectionEvent("", ""));
                } else {
                    imgSrchSff.setVisibility(View.GONE);
                    // Any other choice selects the configured general staff. If GetVisConData has
                    // not filled gStffId and gStffNm, the posted values are null, the name field
                    // shows empty, and no days are fetched.
                    EventBus.getDefault().post(new StaffSelectionEvent(gStffId, gStffNm));
                }
            }
        });

        rgVctg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than the parent button counts as guardian.
                if (i == R.id.par)
                    vctg = PARENT_CODE;
                else
                    vctg = GUARDIAN_CODE;
            }
        });
    }

    private void setOnClickListeners() {
        imgSrchSff.setOnClickListener(this);
        bookApnt.setOnClickListener(this);
        cancel.setOnClickListener(this);
        txtUploadPhoto.setOnClickListener(this);
        imgUploadPhoto.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        prevMonth.setOnClickListener(this);
    }

    /*End of layouts initiations.Starts functionalities*/


    public void shwInfo(int message) {
        // Shows a one-button bottom dialog with the given string resource as its content; every
        // network failure path uses it.
        new BottomDialog.Builder(this)
                .setTitle(R.string.alert_label)
                .setContent(message)
                .setPositiveText(R.string.reg_ok)
                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                .setPositiveTextColorResource(android.R.color.white)
                .show();

    }

    /*initiating the dtpicker recycler adapter*/
    public void initDatePickerRecycler(List<Date> dataList) {
        // The calendar and slot sections are hidden and emptied first, so an empty list leaves
        // them hidden.
        dateRecyclerAdapter.clearItemList();
        dateScrollLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        slotsRecyclerAdapter.clearItemList();
        MyCamuSimpleDateFormat formatDay = new MyCamuSimpleDateFormat("dd");
        MyCamuSimpleDateFormat formatMonth = new MyCamuSimpleDateFormat("MMM-yyyy");
        MyCamuSimpleDateFormat formatMonthYear = new MyCamuSimpleDateFormat("MM-yyyy");
        MyCamuSimpleDateFormat formatWeek = new MyCamuSimpleDateFormat("E");

        Map<String, String> dates = new HashMap<>();
        pickerList = new ArrayList<>();

        if (dataList.isEmpty()) {
            return;
        }

        // The month label and the adapter's month-year both come from the first date only. For
        // example, with dates from March, txtMonth reads "Mar-2025" style text and setMonthYear
        // gets "03-2025" style text.
        txtMonth.setText(formatMonth.format(dataList.get(0)));

        // Each picker item keeps only the two-digit day of month and the short weekday name. The
        // adapter rebuilds a full date from those with the month-year set below.
        for (Date date : dataList) {
            DayandDateForPicker appd = new DayandDateForPicker();
            appd.setDate(formatDay.format(date));
            appd.setDay(formatWeek.format(date));
            pickerList.add(appd);
        }

        dateRecyclerAdapter.setMonthYear(formatMonthYear.format(dataList.get(0)));
        dateScrollLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        dateRecyclerAdapter.addItemList(pickerList);
    }

    private void resetMonths() {
        // Called only after an out-of-range offset. Below zero it snaps back to 0, and otherwise,
        // the only other case being above 5, it snaps to 5.
        if (months < 0)
            months = 0;
        else
            months = 5;
    }

    private boolean isAppntValid() {
        // Checks run in form order and stop at the first failure, which gets focus. Date and slot
        // are checked through the fields set by events, not through the recyclers' own state.
        if (vctg == null) {
            rgVctg.requestFocus();
            return false;
        }

        if (edtVstrNm.getText().length() <= 0) {
            edtVstrNm.requestFocus();
            return false;
        }

        if (edtStffNm.getText().length() <= 0) {
            edtStffNm.requestFocus();
            return false;
        }

        if (txtPurpose.getText().length() <= 0) {
            txtPurpose.requestFocus();
            return false;
        }

        if (selectedDate == null || selectedDate.length() == 0) {
            datePickerRecycler.requestFocus();
            return false;
        }

        if (selectedSlot == null || selectedSlot.equals("")) {
            slotRecycler.requestFocus();
            return false;
        }

        if (txtContact.getText().length() <= 0) {
            txtContact.requestFocus();
            return false;
        }

        return true;
    }

    /*EventBusfunctions*/
    public void onEvent(PhotoUploadedEvent event) {
        PhotoImgID = event.getPhotoImgID();
    }

    public void onEvent(AppointmentSlotSelectionEvent event) {
        selectedSlot = event.getSelectedSlot();
    }

    public void onEvent(StaffSelectionEvent event) {
        // Posted by the staff radio listener and, when a staff row is chosen, possibly from the
        // staff dialog's adapter. The event replaces both the chosen id and name.
        chosenStfNm = event.getStffNm();
        chosenStaffID = event.getStaffID();
        edtStffNm.setText(chosenStfNm);

        // Closes the staff search dialog if it was opened by loadSelectStaff.
        if (dialog != null)
            dialog.dismiss();

        // A non-empty name starts a day fetch for the current months offset, and each new staff
        // choice clears the earlier date and slot.
        if (edtStffNm.getText().toString().length() > 0)
            getAppntDays();
    }

    public void onEvent(AppntDatePickedEvent event) {
        // The event carries a day-month-year string. It is re-formatted with a literal 'Z' text
        // suffix, so the pattern itself does not convert the time to UTC.
        MyCamuSimpleDateFormat df2 = new MyCamuSimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = df2.parse(event.getDateChosen());
            selectedDate = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(date);
            getSlotsOfDay();
        } catch (ParseException e) {
            // An unparseable date is only printed, so selectedDate keeps its previous value and no
            // slots are fetched.
            e.printStackTrace();
        }
    }

    private void getSlotsOfDay() {
        new GetSlotsOfDay().execute();
    }

    private void getVisConData() {
        new GetVisConData().execute();
    }

    /*Server calls functionalities*/
    private void getStaffs() {
        // Runs on the thread pool, unlike the other tasks started with execute(), which use
        // AsyncTask's serial executor, so a staff search can overlap them.
        new GetStaffByInId().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getAppntDays() {
        try {
            // Out-of-range offsets show a toast, get clamped and send no request, so the last
            // shown month stays on screen. For example, pressing next at 5 makes months 6, which
            // then becomes 5 again.
            if (months < 0) {
                Toast.makeText(context, getString(R.string.past_date_alert), Toast.LENGTH_SHORT).show();
                resetMonths();
            } else {
                if (months > 5) {
                    Toast.makeText(context, getString(R.string.over_six_months_alert), Toast.LENGTH_SHORT).show();
                    resetMonths();
                } else {
                    new GetAppntDays().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*AlertDialog/
     *popup module*/
    private void loadSelectStaff() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        LayoutInflater layoutInflater = this.getLayoutInflater();

        // The dialog lists matchingStaffList, which GetStaffByInId filled just before this call.
        // Choosing a row is expected to come back as a StaffSelectionEvent that dismisses dialog.
        View dialogCanvas = layoutInflater.inflate(R.layout.stafflist_dialog, null);
        builder.setView(dialogCanvas);
        View titleView = layoutInflater.inflate(R.layout.alert_title_view, null);
        builder.setCustomTitle(titleView);


        ListView listView = dialogCanvas.findViewById(R.id.list);
        BookAppointmentAlertAdapter deptAlertAdapter = new BookAppointmentAlertAdapter(this, matchingStaffList);
        listView.setAdapter(deptAlertAdapter);

        dialog = builder.create();
        dialog.show();
    }

    private String getStaffSearchUrl() {
        // The staff-and-subject endpoint is used only when a progression exists and getIsFE is
        // false. A null progression or an FE progression uses the plain staff endpoint.
        if (progression != null && !progression.getIsFE()) {
            return constants.getPOST_GET_STFF_N_SUBJ_BYINID();
        } else {
            return constants.getPOST_GET_STFF_BYINID();
        }
    }

    private String getAppntsQuery() {
        String query = null;
        try {
            // Calendar.MONTH is zero-based, hence the +1. For example, in November with months =
            // 2, add rolls over to January of the next year, giving month "1" and the next year.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, months);
            int month = Integer.valueOf(calendar.get(Calendar.MONTH)) + 1;
            int year = calendar.get(Calendar.YEAR);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InId", String.valueOf(user.getInId()));
            // The server is sent the staff's displayed name rather than chosenStaffID, together
            // with the target month and year.
            jsonObject.put("name", edtStffNm.getText().toString());
            jsonObject.put("month", String.valueOf(month));
            jsonObject.put("year", String.valueOf(year));

            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    private String getStffSrchQuery() {
        String query = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InId", String.valueOf(user.getInId()));
            // Every progression getter is dereferenced here. If progression is null, this throws
            // outside the JSONException catch, and doInBackground's catch turns it into result 0.
            jsonObject.put("PrID", String.valueOf(progression.getPrID()));
            jsonObject.put("DeptID", String.valueOf(progression.getDeptID()));
            jsonObject.put("CrID", String.valueOf(progression.getCrID()));
            jsonObject.put("SemID", String.valueOf(progression.getSemID()));
            jsonObject.put("SecID", String.valueOf(progression.getSecID()));
            jsonObject.put("AcYr", String.valueOf(progression.getAcYr()));
            jsonObject.put("name", edtStffNm.getText().toString());

            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    private String getVisConQuery() {
        String query = null;
        try {
            // Built by string concatenation with single quotes, which org.json's lenient parser
            // accepts. toString re-emits standard double-quoted JSON.
            JSONObject jsonObject = new JSONObject("{'InId':'" + user.getInId() + "'}");

            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    private String getSlotQuery() {
        String query = null;
        try {
            // selectedDate and chosenStaffID are inserted as text. A null becomes the literal word
            // null inside the quotes.
            JSONObject jsonObject = new JSONObject("{'InId':'" + user.getInId()
                    + "','date':'" + selectedDate
                    + "','StffId':'" + chosenStaffID + "'}");

            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    private String getBookApntQuery() {
        String query = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("InId", String.valueOf(user.getInId()));
            // isAppntValid has ensured date, slot, visitor name, purpose, contact and staff name
            // are non-empty. Address, marital-status, company and remarks fields are sent as empty
            // strings.
            jsonObject.put("ForDate", String.valueOf(selectedDate));
            jsonObject.put("VstngStfId", String.valueOf(chosenStaffID));
            jsonObject.put("PhoneNo", txtContact.getText().toString());
            jsonObject.put("Purpose", txtPurpose.getText().toString());
            jsonObject.put("LgnId", String.valueOf(user.get_id()));
            jsonObject.put("StuID", String.valueOf(student.getStuID()));
            jsonObject.put("Adrs", "");
            jsonObject.put("MrSt", "");
            jsonObject.put("VstrNm", edtVstrNm.getText().toString());
            jsonObject.put("vctg", String.valueOf(vctg));
            // Empty unless a photo upload reported an id through PhotoUploadedEvent.
            jsonObject.put("PhotoImgID", String.valueOf(PhotoImgID));
            jsonObject.put("MeetTime", String.valueOf(selectedSlot));
            jsonObject.put("CompNm", "");
            jsonObject.put("rmks", "");

            query = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Each task returns 1 when the POST succeeds and parses, 0 for a non-OK response or any
     * exception, and -1 when no network is found. onPostExecute maps 0 and -1 to dialogs.
     */
    private class GetStaffByInId extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog;
        String staffList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before the request so a new search never shows the previous results.
            matchingStaffList.clear();

            progressDialog = new ProgressDialog(context, R.style.DialogTheme);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.progress_dialog_loading));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(getStaffSearchUrl())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getStffSrchQuery());

                    if (request.ok()) {
                        staffList = request.body();
                        Gson gson = new Gson();
                        // The result is stored in the activity field staffWrapper, which
                        // onPostExecute reads on the UI thread.
                        staffWrapper = gson.fromJson(staffList, StaffWrapper.class);
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                // A successful call with no staff rows shows a toast instead of opening an empty
                // dialog.
                if (staffWrapper != null && staffWrapper.getOutput() != null
                        && staffWrapper.getOutput().getData() != null && staffWrapper.getOutput().getData().size() > 0) {
                    matchingStaffList.addAll(staffWrapper.getOutput().getData());
                    loadSelectStaff();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_staffs_found, Toast.LENGTH_SHORT).show();
                }

            }

            // Dismissed before any error dialog is shown, on every result.
            progressDialog.dismiss();

            if (integer == -1) {
                shwInfo(R.string.no_network);
            }
            if (integer == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    private class GetAppntDays extends AsyncTask<String, Integer, Integer> {

        String dayListObj;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the date list and any chosen date and slot before the request, so a failed or
            // empty month leaves nothing selectable.
            appntDateList = new ArrayList<>();
            selectedDate = null;
            selectedSlot = null;
            dateRecyclerAdapter.clearItemList();
            dateScrollLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            slotsRecyclerAdapter.clearItemList();
            txtMonth.setText("");

            progressDialog = new ProgressDialog(context, R.style.DialogTheme);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.progress_dialog_loading));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getPOST_GET_DAYS_OF_APPNT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(getAppntsQuery());

                    if (request.ok()) {
                        dayListObj = request.body();
                        Gson gson = new Gson();
                        DaysWrapper daysWrapper = gson.fromJson(dayListObj, DaysWrapper.class);
                        // A response without output or data throws here and is reported as result
                        // 0 rather than as an empty month.
                        appntDateList.addAll(daysWrapper.getOutput().getData());

                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            if (integer == 1) {
                initDatePickerRecycler(appntDateList);
            }

            progressDialog.dismiss();

            if (integer == -1) {
                shwInfo(R.string.no_network);
            }
            if (integer == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    private class GetSlotsOfDay extends AsyncTask<String, Integer, Integer> {

        private ProgressDialog progressDialog;
        private String slotList;
        private SlotsWrapper slotsWrapper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Also empties the staff search results. The slot list is cleared so slots from a
            // previous day never remain after a new pick.
            matchingStaffList.clear();
            selectedSlot = null;
            slotsRecyclerAdapter.clearItemList();

            progressDialog = new ProgressDialog(context, R.style.DialogTheme);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.progress_dialog_loading));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getPOST_GET_SLOTS_OF_DAY())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getSlotQuery());

                    if (request.ok()) {
                        slotList = request.body();
                        Gson gson = new Gson();
                        slotsWrapper = gson.fromJson(slotList, SlotsWrapper.class);
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Slots are shown only when output.data is present. A successful reply without it
            // leaves the list empty with no message.
            if (integer == 1 && slotsWrapper != null && slotsWrapper.getOutput() != null
                    && slotsWrapper.getOutput().getData() != null) {
                slotsRecyclerAdapter.addItemList(slotsWrapper.getOutput().getData());
                // The same adapter instance is attached again after it receives the new items.
                slotRecycler.setAdapter(slotsRecyclerAdapter);
            }

            progressDialog.dismiss();
            if (integer == -1) {
                shwInfo(R.string.no_network);
            }
            if (integer == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    private class GetVisConData extends AsyncTask<String, Integer, Integer> {

        private ProgressDialog progressDialog;
        private VisConWrapper visConWrapper;
        private VisConfigData visConfigData;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, R.style.DialogTheme);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.progress_dialog_loading));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getPOST_GET_VISCON_DATA())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getVisConQuery());

                    if (request.ok()) {
                        String visConJson = request.body();
                        Gson gson = new Gson();
                        visConWrapper = gson.fromJson(visConJson, VisConWrapper.class);
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (integer == 1) {
                // Only a full output.data object updates the general staff. Otherwise gStffNm and
                // gStffId keep their previous values, which start as null.
                if (visConWrapper != null && visConWrapper.getOutput() != null && visConWrapper.getOutput().getData() != null) {
                    visConfigData = visConWrapper.getOutput().getData();
                    gStffNm = visConfigData.getGStfNm();
                    gStffId = visConfigData.getGstfId();
                }
            }

            progressDialog.dismiss();
            if (integer == -1) {
                shwInfo(R.string.no_network);
            }
            if (integer == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    private class RequestAppnt extends AsyncTask<String, Integer, Integer> {

        ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context, R.style.DialogTheme);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.progress_dialog_loading));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    HttpRequest request = post(constants.getPOST_BOOK_APNT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(getBookApntQuery());

                    if (request.ok()) {
                        response = request.body();
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // On success this dismisses, opens the status screen and finishes. The dismiss below
            // then runs on an already-dismissed dialog.
            if (integer == 1) { //Intent transfer
                try {
                    // The appointment id is read from output.data. If parsing fails, there is no
                    // navigation and the generic error dialog is shown.
                    JSONObject jsonObject = new JSONObject(response);
                    Intent intent = new Intent(BookAppointmentActivity.this, AppntStatusActivity.class);
                    intent.putExtra("appntId", jsonObject.getJSONObject("output").getString("data"));
                    // The status screen gets the staff name, the ISO-pattern date and the slot
                    // value exactly as they were sent in the booking.
                    intent.putExtra("stffNm", chosenStfNm);
                    intent.putExtra("date", selectedDate);
                    intent.putExtra("time", selectedSlot);
                    progressDialog.dismiss();
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    shwInfo(R.string.err_oops_something_went_wrong);
                }
            }

            progressDialog.dismiss();

            if (integer == -1) {
                shwInfo(R.string.no_network);
            }

            if (integer == 0) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }
    }

    /*Inner class for the
     * JSON to pojo transformation*/
    class StaffWrapper {

        StaffOutput output;

        public StaffOutput getOutput() {
            return output;
        }

        public void setOutput(StaffOutput output) {
            this.output = output;
        }
    }

    class StaffOutput {

        List<Staff> data;

        public List<Staff> getData() {
            return data;
        }

        public void setData(List<Staff> data) {
            this.data = data;
        }
    }

    class DaysWrapper {

        DaysOutput output;

        public DaysOutput getOutput() {
            return output;
        }

        public void setOutput(DaysOutput output) {
            this.output = output;
        }
    }

    class DaysOutput {

        /**
         * Gson converts each element to a Date using its default date handling, which sets the
         * format the server's day values must follow.
         */
        List<Date> data;

        public List<Date> getData() {
            return data;
        }

        public void setData(List<Date> data) {
            this.data = data;
        }
    }

    class SlotsWrapper {

        SlotsOutput output;

        public SlotsOutput getOutput() {
            return output;
        }

        public void setOutput(SlotsOutput output) {
            this.output = output;
        }
    }

    class SlotsOutput {

        List<SlotsData> data;

        public List<SlotsData> getData() {
            return data;
        }

        public void setData(List<SlotsData> data) {
            this.data = data;
        }
    }

    class VisConWrapper {

        VisConOutput output;

        public VisConOutput getOutput() {
            return output;
        }

        public void setOutput(VisConOutput output) {
            this.output = output;
        }
    }

    class VisConOutput {

        /**
         * Unlike the list wrappers, this reply carries a single configuration object that holds
         * the general staff's name and id.
         */
        VisConfigData data;

        public VisConfigData getData() {
            return data;
        }

        public void setData(VisConfigData data) {
            this.data = data;
        }
    }
}
