/*
 * Displays an Attendance object handed over in the intent. onCreate reads the serializable extra.
 * When the extra is present, showAttendance formats the two percentages and may inflate one row
 * per subject into subjectList. When it is absent, the message view and an error snackbar are
 * shown instead.
 */
package com.milevel.camu.mycamuapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.milevel.camu.mycamuapp.models.Attendance;
import com.milevel.camu.mycamuapp.models.AttendanceSubject;

/**
 * Shows the details of the attendance summary AttendanceFragment loaded (extra "attendance"):
 * the overall and current month percentages and, when period attendance is kept, each subject's
 * present count out of all classes with its percentage. Nothing is fetched here.
 */
public class AttendanceDetailActivity extends MyCamuBaseActivity {

    Attendance attendance;
    CoordinatorLayout mRootLayout;
    TextView mTxtOverAll, mTxtCurMonth, mTxtMsg;
    LinearLayout mSubjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_attendance_detail));
        }

        mRootLayout = findViewById(R.id.rootLayout);
        mTxtOverAll = findViewById(R.id.txtOverAllPrcntg);
        mTxtCurMonth = findViewById(R.id.txtCurMnthPrcntg);
        mTxtMsg = findViewById(R.id.txtMsg);
        mSubjectList = findViewById(R.id.subjectList);

        // attendance stays null when there are no extras or no such key, and that null selects the
        // error branch below.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("attendance")) {
            attendance = (Attendance) getIntent().getExtras().getSerializable("attendance");
        }

        if (attendance != null) {
            showAttendance();
        } else {
            mTxtMsg.setVisibility(View.VISIBLE);
            Snackbar.make(mRootLayout, getResources().getString(R.string.err_oops_something_went_wrong),
                    Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.reg_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        }
    }

    private void showAttendance() {
        // Each percentage is passed as a format argument of its label string and placed where that
        // resource puts it.
        mTxtOverAll.setText(getResources().getString(R.string.label_overall_attendance, attendance.getOvrAllPrcntg()));
        mTxtCurMonth.setText(getResources().getString(R.string.label_current_month_attendance, attendance.getCurMnthPrcntg()));

        // Subjects are listed only when the school keeps period attendance.
        if (attendance.getIsPerAttPrst() && attendance.getSubjectList() != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (AttendanceSubject subject : attendance.getSubjectList()) {
                // Inflated against mSubjectList with attachToRoot false, so the row takes that
                // parent's layout params, then added once its texts are set. The row shows code
                // and name joined by " - ", and a null subject percentage shows as 0%.
                View row = inflater.inflate(R.layout.attendance_detail_subject_item, mSubjectList, false);
                ((TextView) row.findViewById(R.id.txtSubjNm)).setText(subject.getSubjCd() + " - " + subject.getSubjNm());
                ((TextView) row.findViewById(R.id.txtSubjCount)).setText(getResources()
                        .getString(R.string.label_present_of_all, subject.getPnt(), subject.getAll()));
                ((TextView) row.findViewById(R.id.txtSubjPrcntg)).setText((subject.getOvrAllPrcntg() == null ? 0 : subject.getOvrAllPrcntg()) + "%");
                mSubjectList.addView(row);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
