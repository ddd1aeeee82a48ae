/*
 * Shows a filter screen where the user picks a from/to date range and ticks subjects, then posts
 * the choice as an AssignmentFilterEvent on the default EventBus and closes. Starting values
 * arrive as intent extras: two date strings and a serialized event whose subject list backs the
 * RecyclerView. Item clicks change that same list in place and keep a running selected count, so
 * what is posted on Filter is the edited list. Dates travel as the text shown in the two date
 * views and are parsed back only when Filter is pressed. Reset instead posts an event with no
 * dates and no subjects.
 */
package com.milevel.camu.mycamuapp;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.adapters.AssignmentSubjectAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.milevel.camu.mycamuapp.events.AssignmentFilterEvent;
import com.milevel.camu.mycamuapp.models.AssignmentSubj;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AssignmentFilterActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private Toolbar toolbar;
    private TextView txtReset;
    private TextView txtDateRange;
    private TextView txtSubjects;
    private Button btnFilter;
    private TextView fromDateTextView;
    private TextView toDateTextView;
    private ImageView fromDateImageView;
    private ImageView toDateImageView;
    /**
     * Today's day, month and year, refreshed each time a picker opens and used only as that
     * dialog's initial selection; the t-prefixed trio does the same for the to-date picker.
     */
    private int fDay;
    private int fMonth;
    private int fYear;
    private int tDay;
    private int tMonth;
    private int tYear;
    /**
     * Scratch values shared by both pickers: the built day-month-year string and the Date parsed
     * from it, overwritten on every pick.
     */
    private String gDate;
    private Date pDate;
    private Date sTDate;
    /**
     * Parsed from the displayed date texts only inside getFilterData, just before the range check.
     */
    private Date sFDate;
    private String gFDText;
    private String gTDText;
    private LinearLayout dateFilterView;
    private LinearLayout subjectFilterView;
    private RecyclerView subjectRecyclerView;
    private EditText searchTxt;
    private TextView txtDateSelected;
    private TextView txtSubjSelected;
    private RelativeLayout dateRangeTabLayout;
    private RelativeLayout subjectLabLayout;
    private List<AssignmentSubj> subjList = new ArrayList<>();
    /**
     * Event passed in under the "subjList" extra; its subject list is the one object that the
     * adapter shows, item clicks update and getFilterData posts.
     */
    private AssignmentFilterEvent getAssignmentSub;
    /**
     * Running number of ticked subjects, seeded by calSelectedSubjCount and moved by one on each
     * item click.
     */
    private int selectedSubjCount = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private AssignmentSubjectAdapter assignmentSubjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_filter);

        // Must run first, because every later step dereferences the view fields this fills.
        xmlMapIds();
        // Set up the toolbar as the action bar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.head_filter);
            }
        }

        // get the from date if selected
        if (getIntent() != null && getIntent().getStringExtra("fromDt") != null) {
            // Either date extra alone marks the date tab as selected; the text put into the date
            // view is exactly what getFilterData later parses, so the display format here must
            // parse back with parseDisplayDateFormat.
            txtDateSelected.setVisibility(View.VISIBLE);
            txtDateSelected.setText(getResources().getString(R.string.selected));
            fromDateTextView.setText(MyCamuUtils.txtDisplayDateFormat(getIntent().getStringExtra("fromDt")));
        }

        // get the to date if selected
        if (getIntent() != null && getIntent().getStringExtra("toDate") != null) {
            txtDateSelected.setVisibility(View.VISIBLE);
            txtDateSelected.setText(getResources().getString(R.string.selected));
            toDateTextView.setText(MyCamuUtils.txtDisplayDateFormat(getIntent().getStringExtra("toDate")));
        }

        // get the selected subjects if present
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("subjList")) {
        // Read before intRecyclerView runs, since setRecyclerData fills the list from this field;
        // with no extra it stays null and the list is empty.
        getAssignmentSub = (AssignmentFilterEvent) getIntent().getExtras().getSerializable("subjList");
        calSelectedSubjCount();
    }
        // The search watcher needs the adapter, so the RecyclerView must be set up before
        // setupSearchFilter.
        intRecyclerView();
        setOnClickListener();
        setupSearchFilter();
}

    /**
     * Xml ids mapping
     */
    private void xmlMapIds() {
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        toolbar = (Toolbar) findViewById(R.id.assignment_filter_toolbar);
        txtReset = (TextView) findViewById(R.id.txtResetFilter);
        txtDateRange = (TextView) findViewById(R.id.txtDateRange);
        txtSubjects = (TextView) findViewById(R.id.txtSubj);
        btnFilter = (Button) findViewById(R.id.filter);
        fromDateTextView = (TextView) findViewById(R.id.fDateTextView);
        toDateTextView = (TextView) findViewById(R.id.tDateTextView);
        fromDateImageView = (ImageView) findViewById(R.id.fromDatePicker);
        toDateImageView = (ImageView) findViewById(R.id.toDatePicker);
        dateFilterView = (LinearLayout) findViewById(R.id.dateFilterView);
        subjectFilterView = (LinearLayout) findViewById(R.id.subjectFilterView);
        subjectRecyclerView = (RecyclerView) findViewById(R.id.recyclerFilterSubjects);
        searchTxt = (EditText) findViewById(R.id.search_txt);
        txtDateSelected = (TextView) findViewById(R.id.txtDateRangeSelected);
        txtSubjSelected = (TextView) findViewById(R.id.txtSujSelected);
        dateRangeTabLayout = (RelativeLayout) findViewById(R.id.dateRangeLayout);
        subjectLabLayout = (RelativeLayout) findViewById(R.id.subjectLayout);
    }

    private void setOnClickListener() {
        txtDateRange.setOnClickListener(this);
        txtSubjects.setOnClickListener(this);
        txtReset.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        fromDateTextView.setOnClickListener(this);
        toDateTextView.setOnClickListener(this);
        fromDateImageView.setOnClickListener(this);
        toDateImageView.setOnClickListener(this);
        dateRangeTabLayout.setOnClickListener(this);
        subjectLabLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tab label and its surrounding layout route to the same view switch, and each date
        // text and its icon open the same picker, so the tabs and pickers respond to a tap on
        // either the label or the enclosing area.
        switch (v.getId()) {
            case R.id.filter:
                getFilterData();
                break;

            case R.id.txtResetFilter:
                resetFilter();
                break;

            case R.id.txtDateRange:
                setDateRangeFilterView();
                break;

            case R.id.txtSubj:
                setSubjectsFilterView();
                break;

            case R.id.fDateTextView:
                getFDate();
                break;

            case R.id.tDateTextView:
                getTDate();
                break;

            case R.id.fromDatePicker:
                getFDateImage();
                break;

            case R.id.toDatePicker:
                getTDateImage();
                break;

            case R.id.dateRangeLayout:
                setDateRangeFilterView();
                break;

            case R.id.subjectLayout:
                setSubjectsFilterView();
                break;
        }

    }

    /**
     * Setting filter on text changes listener
     */
    private void setupSearchFilter() {
        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke hands the full current text to the adapter's filter, which
                // narrows the shown subjects; an empty string is passed too when the box is
                // cleared.
                assignmentSubjectAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Initialise recycler view
     */
    private void intRecyclerView() {
        // Starts with an empty list; setRecyclerData fills it at the end of this method.
        assignmentSubjectAdapter = new AssignmentSubjectAdapter(new ArrayList<AssignmentSubj>(), getApplicationContext(), new AssignmentSubjectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AssignmentSubj p, int pos) {
                // Copies the clicked item's selected flag onto every subject in the passed-in list
                // with the same id, then moves the count by one, so ticking goes 2 to 3 and
                // unticking 3 to 2; with no passed-in subjects nothing changes.
                if (getAssignmentSub != null && getAssignmentSub.getSubjects() != null && getAssignmentSub.getSubjects().size() > 0) {
                    for (int i = 0; i < getAssignmentSub.getSubjects().size(); i++) {
                        if (getAssignmentSub.getSubjects().get(i).get_id() != null && getAssignmentSub.getSubjects().get(i).get_id().equals(p.get_id())) {
                            getAssignmentSub.getSubjects().get(i).setSelected(p.isSelected());
                        }
                    }
                    if (p.isSelected()) {
                        selectedSubjCount = selectedSubjCount + 1;
                    } else {
                        selectedSubjCount = selectedSubjCount - 1;
                    }
                    setSelectSubCountLable();
                }
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        subjectRecyclerView.setAdapter(assignmentSubjectAdapter);
        subjectRecyclerView.setHasFixedSize(true);
        subjectRecyclerView.setItemAnimator(new CustomRecyclerAnimation());
        subjectRecyclerView.setLayoutManager(mLinearLayoutManager);
        setRecyclerData();
    }

    /**
     * Calculate selected subject count
     */
    private void calSelectedSubjCount() {
        // Counts flags already set in the incoming list, adding onto the field's current value,
        // which is zero when this is called from onCreate.
        if (getAssignmentSub != null && getAssignmentSub.getSubjects() != null && getAssignmentSub.getSubjects().size() > 0) {
            for (int i = 0; i < getAssignmentSub.getSubjects().size(); i++) {
                if (getAssignmentSub.getSubjects().get(i).isSelected()) {
                    selectedSubjCount = selectedSubjCount + 1;
                }
            }
            setSelectSubCountLable();
        }
    }

    /**
     * Set the label of selected subject count
     */
    private void setSelectSubCountLable() {
        // A count of zero or less hides the label instead of showing "0 selected".
        if (selectedSubjCount > 0) {
            txtSubjSelected.setVisibility(View.VISIBLE);
            txtSubjSelected.setText(selectedSubjCount + " " + getResources().getString(R.string.selected));
        } else {
            txtSubjSelected.setVisibility(View.GONE);
        }
    }

    /**
     * Set data to the recycler view
     */
    private void setRecyclerData() {
        // Clearing first keeps repeated calls from adding the same subjects twice.
        assignmentSubjectAdapter.clearListItem();
        if (getAssignmentSub != null && getAssignmentSub.getSubjects() != null && getAssignmentSub.getSubjects().size() > 0) {
            assignmentSubjectAdapter.addListItem(getAssignmentSub.getSubjects());
        }
    }

    /**
     * Setup the layout of date range selection
     */
    private void setDateRangeFilterView() {
        // The white background marks the active tab and the message colour the inactive one; this
        // method and setSubjectsFilterView are mirror images and also swap which panel is visible.
        dateRangeTabLayout.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
        subjectLabLayout.setBackgroundColor(getResources().getColor(R.color.color_msg_bg));
        dateFilterView.setVisibility(View.VISIBLE);
        subjectFilterView.setVisibility(View.GONE);
    }

    /**
     * Setup the layout of subject selection
     */
    private void setSubjectsFilterView() {
        dateRangeTabLayout.setBackgroundColor(getResources().getColor(R.color.color_msg_bg));
        subjectLabLayout.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
        subjectFilterView.setVisibility(View.VISIBLE);
        dateFilterView.setVisibility(View.GONE);
    }

    /**
     * Get date from the date popup selector
     */
    private void getFDate() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        // The dialog always opens on today's date, not on a previously picked from date.
        fDay = c.get(Calendar.DAY_OF_MONTH);
        fYear = c.get(Calendar.YEAR);
        fMonth = c.get(Calendar.MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        gDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        try {
                            pDate = MyCamuUtils.parseDateMonthYearFormat(gDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Formats the parsed Date for display, so the text view always holds the
                        // display format rather than the raw built string.
                        fromDateTextView.setText(MyCamuUtils.getDisplayDateFormat(pDate));
                    }
                }, fYear, fMonth, fDay);
        dpd.show();
    }

    /**
     * Get date from the date popup selector
     */
    private void getTDate() {
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        tDay = c.get(Calendar.DAY_OF_MONTH);
        tYear = c.get(Calendar.YEAR);
        tMonth = c.get(Calendar.MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Display Selected date in textbox
                        gDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        try {
                            // Same parse-and-display steps as the from picker, but writing into
                            // the to-date view.
                            pDate = MyCamuUtils.parseDateMonthYearFormat(gDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        toDateTextView.setText(MyCamuUtils.getDisplayDateFormat(pDate));
                    }
                }, tYear, tMonth, tDay);
        dpd.show();
    }

    /**
     * Get date from the date popup selector
     */
    private void getFDateImage() {
        // The icon and the date text share one picker, so changes to the dialog belong in getFDate
        // only.
        getFDate();
    }

    /**
     * Get date from the date popup selector
     */
    private void getTDateImage() {
        // Same for the to date: the icon opens the dialog built in getTDate.
        getTDate();
    }

    /**
     * Posting the filter data on the event bus
     */
    private void getFilterData() {
        AssignmentFilterEvent data = new AssignmentFilterEvent();
        gFDText = fromDateTextView.getText().toString();
        gTDText = toDateTextView.getText().toString();
        // Dates are sent only when both are filled; with either empty the event carries no start
        // or end and only subjects are filtered.
        if (!gFDText.isEmpty() && !gTDText.isEmpty()) {
            try {
                sFDate = MyCamuUtils.parseDisplayDateFormat(gFDText);
                sTDate = MyCamuUtils.parseDisplayDateFormat(gTDText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True only when the from date is strictly after the to date, so equal dates pass;
            // from the 10th to the 5th shows the warning and returns without posting or closing.
            if (!sFDate.before(sTDate) && !sFDate.equals(sTDate)) {
                showSnackBar(getResources().getString(R.string.todate_less_then_alart), getResources().getString(R.string.reg_ok));
                return;
            }
            // Converted to year-month-day text through formatYearMonthDate before being set on the
            // event.
            data.setStart(MyCamuUtils.formatYearMonthDate(sFDate));
            data.setEnd(MyCamuUtils.formatYearMonthDate(sTDate));
        }
        if (getAssignmentSub != null && getAssignmentSub.getSubjects() != null && getAssignmentSub.getSubjects().size() > 0) {
            // Posts the whole list, unticked subjects included, each with its selected flag,
            // rather than only the ticked ones.
            data.setSubjects(getAssignmentSub.getSubjects());
        }
        // Posting before finish lets a subscriber already registered on the default bus receive
        // the filter as this screen closes.
        EventBus.getDefault().post(data);
        finish();
    }

    /**
     * Resetting the filter data
     */
    private void resetFilter() {
        // A fresh event with null dates and no subjects set, posted so the receiver can treat it
        // as clearing every filter.
        AssignmentFilterEvent data = new AssignmentFilterEvent();
        data.setStart(null);
        data.setEnd(null);
        EventBus.getDefault().post(data);
        finish();
    }

    /**
     * Displaying snackbar message
     * @param msg
     * @param action
     */
    private void showSnackBar(String msg, final String action) {
        // The action button only shows its label; its listener is empty, so tapping it just
        // dismisses the bar as Snackbar does for any action.
        Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
}
