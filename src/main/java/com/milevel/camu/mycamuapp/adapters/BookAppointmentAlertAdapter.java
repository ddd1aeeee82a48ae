/*
 * Fills an alert's list with staff rows, each showing the forename and surname and, when every
 * subject is present, the subjects in parentheses. Tapping a row posts a StaffSelectionEvent with
 * that staff member's ID and full name on the default EventBus. Rows and the row count come from
 * the list passed to the constructor, not from ArrayAdapter's own storage.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.events.StaffSelectionEvent;
import com.milevel.camu.mycamuapp.models.Staff;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BookAppointmentAlertAdapter extends ArrayAdapter<Staff> {

    private Constants mConstants = new Constants();
    private List<Staff> Staff;
    Context context;

    public BookAppointmentAlertAdapter(Activity context, List<Staff> list) {
        // The superclass gets only the row layout and no items, which is why getCount is
        // overridden to return the size of the list kept here.
        super(context, R.layout.alert_staff_list_item);

        this.context = context;
        this.Staff = list;

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Every call inflates a new row; the view passed in is not reused.
        final View v = layoutInflater.inflate(R.layout.alert_staff_list_item,null,true);

        final TextView txtStffNm = (TextView) v.findViewById(R.id.txtStffNm);
        final TextView txtSubjNm = (TextView) v.findViewById(R.id.txtSubjNm);

        String foreName, sureName;

        foreName = Staff.get(position).getFoNa();
        sureName = Staff.get(position).getSuNa();

        txtStffNm.setText(foreName + " " + sureName);
        //subjects comma separated
        String subjects = getSubjectNames(Staff.get(position).getSubjNm());
        //if there are subjects to show
        if (subjects.length() > 0) {
            txtSubjNm.setVisibility(View.VISIBLE);
            // For example, subjects "Maths" and "Physics" display as "( Maths, Physics )".
            txtSubjNm.setText("( " + subjects + ")");
        }
        else {
            txtSubjNm.setVisibility(View.GONE);
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is rebuilt from the model at the moment of the click, using the
                // position captured when the row was bound.
                EventBus.getDefault().post(new StaffSelectionEvent(Staff.get(position).getStaffID(), Staff.get(position).getFoNa() + " " + Staff.get(position).getSuNa()));
            }
        });

        return v;
    }

    //method for returning the subject names comma separated, or an empty string if any name is missing
    private String getSubjectNames(List<String> subjects) {

        StringBuilder sb = new StringBuilder();

        if (subjects != null && subjects.size() > 0) {

            for (String subject : subjects) {

                // A single null, "null" or empty entry discards the whole list and returns "", so
                // the subject line is hidden.
                if (subject != null && !subject.equals("null") && !subject.equals("")) {
                    sb.append(subject);
                    sb.append(", ");
                }
                else {
                    return "";
                }
            }

            // Only the last comma is removed, so "Maths, Physics, " becomes "Maths, Physics " with
            // its trailing space kept.
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        else {
            return "";
        }

        return sb.toString();
    }

    @Override
    public int getCount() {
        return Staff.size();
    }
}
