/*
 * Shows the subjects a student can enroll in, one row each, with a status label, colours and a
 * click action, plus a case-insensitive name filter. Rows are bound from filteredList, which
 * starts as the same list object as enrolList and is swapped by the filter or by addItemList. The
 * first schedule's appldFr and isApprd values and the subject's isEnrld flag choose a status and a
 * dialog type. A click routes through openDialog to one of three bottom sheets, each given the
 * row's Subjects under the key "toEnrollSub". The enroll path first writes static fields on
 * StudentEnrollmentActivity (isFullRegAllowed, isOthRegAllowed, reason, infoMsg), which are set
 * before the sheet is shown.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.Schedules;
import com.milevel.camu.mycamuapp.models.Subjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnrollableSubjectRecyclerAdapter extends RecyclerView.Adapter<EnrollableSubjectRecyclerAdapter.EnrollableSubjectsViewHolder> implements Filterable {

    /**
     * enrolList is the full source list. filteredList is what the rows show, and each adapter
     * position is an index into it. Both start as the same object.
     */
    private List<Subjects> enrolList;
    private List<Subjects> filteredList;
    private EnrollmentFragment.SubjectListWrapper subjectListWrapper;
    /**
     * Supplies the FragmentManager for every bottom sheet and is the target of
     * reloadCallingFragment.
     */
    private Fragment callingFragment;

    /**
     * context and STATUS_COLORS are only assigned in onCreateViewHolder, so binding depends on a
     * holder having been created first.
     */
    private Context context;
    private int[] STATUS_COLORS;

    private final String PENDING = "P";
    private final String COMPLETED = "C";

    /**
     * These values are indices into STATUS_COLORS (0 green, 1 light grey, 2 primary background, 3
     * pending) and also dialog types for openDialog. ALL is used only as the withdraw dialog type.
     */
    private final int ENROLLED = 0;
    private final int NOTENROLLED = 1;
    private final int ALL = 2;
    private final int WAITING = 3;

    /**
     * Maps enrollment type codes to labels. A code missing from this map makes get return null.
     */
    private final HashMap<String, String> enTypCodeVals = new HashMap<String, String>(){{
       put("FullReg", "Full Registration");
       put("TRMNL", "Terminal Only");
       put("ALLEx", "All Exams");
    }};

    /**
     * The same list object is stored in both fields, so until a filter runs, clearing or changing
     * enrolList also changes what is displayed.
     */
    public EnrollableSubjectRecyclerAdapter(List<Subjects> enrolledSubjects, Fragment callingFragment){
        this.enrolList = enrolledSubjects;
        this.filteredList = enrolledSubjects;
        this.callingFragment = callingFragment;
    }

    @Override
    public EnrollableSubjectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Colours are resolved again each time a holder is created, in the order of the index
        // constants above.
        STATUS_COLORS = new int[] {
            context.getResources().getColor(R.color.material_green),
            context.getResources().getColor(R.color.lightgrey),
            context.getResources().getColor(R.color.colorPrimaryBackground),
            context.getResources().getColor(R.color.colorPending)
        };

        View itemView = inflater.inflate(R.layout.enrollable_subject_recycler_item, parent, false);
        return new EnrollableSubjectsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EnrollableSubjectsViewHolder holder, final int position) {
        // position indexes filteredList, so after filtering it refers to the filtered subset, not
        // to enrolList.
        Subjects subj = filteredList.get(position);

        holder.txtSubjNm.setText(subj.getSubCd() + " - " + subj.getSubjNm());


        // Only the first schedule supplies the section and staff name. Either one shows "NA" when
        // it is null.
        if(subj.getSchedls().get(0).getSecNm() != null)
            holder.txtSlotNm.setText(subj.getSchedls().get(0).getSecNm());
        else
            holder.txtSlotNm.setText("NA");

        if(subj.getSchedls().get(0).getStaffNm() != null)
            holder.txtStaffNm.setText("- " + subj.getSchedls().get(0).getStaffNm());
        else
            holder.txtStaffNm.setText("NA");

        holder.txtCrdts.setText("- " + subj.getCrdts() + " credit(s)");

        // A subject with no enrollment type is shown with the Full Registration label.
        if(subj.getEnTyp() != null)
            holder.txtEnrTyp.setText(enTypCodeVals.get(subj.getEnTyp()));
        else
            holder.txtEnrTyp.setText(enTypCodeVals.get("FullReg"));

        // A pending withdrawal keeps ENROLLED, which opens no dialog
        int dialogType = ENROLLED;

        // There are four outcomes. Enrolled with appldFr "C" and isApprd "P" gives a pending
        // withdrawal. Any other enrolled state gives withdraw (ALL). Not enrolled with appldFr "A"
        // and isApprd "P" gives a cancellable request (WAITING). Anything else gives enroll
        // (NOTENROLLED). Example: isEnrld false, appldFr "A", isApprd "P" shows "Enroll requested"
        // in the pending colour.
        if(subj.isEnrld()){

            if(subj.getSchedls() != null && subj.getSchedls().size()>0 && subj.getSchedls().get(0) != null
                    && subj.getSchedls().get(0).getAppldFr() != null && subj.getSchedls().get(0).getAppldFr().equals(COMPLETED)
                    && subj.getSchedls().get(0).getIsApprd() != null && PENDING.equals(subj.getSchedls().get(0).getIsApprd())){
                holder.txtEnrolStsInd.setText("Pending withdrawal");
                holder.txtClickAction.setText("No action available");
                holder.txtEnrolStsInd.setTextColor(STATUS_COLORS[WAITING]);
                holder.enrollStsInd.setBackgroundColor(STATUS_COLORS[WAITING]);
            }
            else {
                holder.txtEnrolStsInd.setText("Enrolled");
                holder.txtClickAction.setText("Click to withdraw");
                holder.txtClickAction.setTextColor(context.getResources().getColor(R.color.material_red));
                holder.txtEnrolStsInd.setTextColor(STATUS_COLORS[ENROLLED]);
                holder.enrollStsInd.setBackgroundColor(STATUS_COLORS[ENROLLED]);
                dialogType = ALL;
            }

        }
        else{

            if(subj.getSchedls() != null && subj.getSchedls().size()>0 && subj.getSchedls().get(0) != null
                    && subj.getSchedls().get(0).getAppldFr() != null && subj.getSchedls().get(0).getAppldFr().equals("A")
                    && subj.getSchedls().get(0).getIsApprd() != null && PENDING.equals(subj.getSchedls().get(0).getIsApprd())){
                holder.txtEnrolStsInd.setText("Enroll requested");
                holder.txtClickAction.setText("Click to cancel enroll request");
                holder.txtEnrolStsInd.setTextColor(STATUS_COLORS[WAITING]);
                holder.enrollStsInd.setBackgroundColor(STATUS_COLORS[WAITING]);
                dialogType = WAITING;
            }
            else {
                holder.txtEnrolStsInd.setText("Not Enrolled");
                holder.txtClickAction.setText("Click to enroll");
                holder.txtClickAction.setTextColor(context.getResources().getColor(R.color.material_green));
                holder.txtEnrolStsInd.setTextColor(STATUS_COLORS[NOTENROLLED]);
                holder.enrollStsInd.setBackgroundColor(STATUS_COLORS[NOTENROLLED]);
                dialogType = NOTENROLLED;
            }
        }

        // The dialog type and the position are both fixed at bind time, so a click uses the
        // position the row had when it was last bound.
        final int finalDialogType = dialogType;

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(finalDialogType, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }


    /**
     * Looks up each child view once per inflated row so later binds can reuse it.
     */
    class EnrollableSubjectsViewHolder extends RecyclerView.ViewHolder {

        private TextView txtSubjNm, txtSlotNm, txtStaffNm, txtCrdts, txtEnrTyp, txtEnrolStsInd, txtClickAction;
        private LinearLayout rootLayout;
        private View enrollStsInd;

        EnrollableSubjectsViewHolder(View itemView) {
            super(itemView);

            txtSubjNm = (TextView) itemView.findViewById(R.id.txtSubjNm);
            txtSlotNm = (TextView) itemView.findViewById(R.id.txtSlotNm);
            txtStaffNm = (TextView) itemView.findViewById(R.id.txtStaffNm);
            txtCrdts = (TextView) itemView.findViewById(R.id.txtCrdts);
            txtEnrTyp = (TextView) itemView.findViewById(R.id.txtEnrTyp);
            txtEnrolStsInd = (TextView) itemView.findViewById(R.id.txtEnrStsInd);
            txtClickAction = (TextView) itemView.findViewById(R.id.lblClickAction);
            enrollStsInd = (View) itemView.findViewById(R.id.enrollStsInd);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter object is returned on every call, and it keeps no state of its own.
        return new FilterSubject();
    }

    /**
     * performFiltering upper-cases both the query and each subject name, then keeps the names that
     * contain the query. Example: "math" becomes "MATH" and matches "Applied Mathematics". A null
     * or empty query returns enrolList itself, not a copy.
     */
    private class FilterSubject extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            if (charSequence != null && charSequence.length() > 0) {

                String filter = charSequence.toString().toUpperCase();
                List<Subjects> filteredList = new ArrayList<>();
                for (Subjects subject : enrolList) {
                    if (subject.getSubjNm().toUpperCase().contains(filter)) {
                        filteredList.add(subject);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            } else {
                results.values = enrolList;
                results.count = enrolList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the displayed list with the result and redraws every row. After an empty
            // query this makes filteredList the same object as enrolList again.
            filteredList = (ArrayList<Subjects>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * The old list object is emptied in place before the reference is swapped. Anything else still
     * holding it then sees it empty. When no filter is applied, filteredList follows the new list.
     */
    public void addItemList(List<Subjects> enrolledSubjectList) {
        // This is a reference comparison. It is true after construction and after an empty query,
        // and false after any non-empty query. When false, the rows keep showing the earlier
        // filtered subset.
        boolean unfiltered = filteredList == enrolList;
        enrolList.clear();
        enrolList = enrolledSubjectList;
        if (unfiltered)
            filteredList = enrolList;
        notifyDataSetChanged();
    }

    /**
     * Empties the source list in place. When filteredList is the same object the visible rows
     * empty too; a filtered subset is left as it is.
     */
    public void clearItemList() {
        enrolList.clear();
        notifyDataSetChanged();
    }

    /**
     * ENROLLED, and any value not listed, reaches default and opens nothing.
     */
    private void openDialog(int dialogType, int position) {
        switch (dialogType){
            case NOTENROLLED:
                showEnrollBottomSheet(position);
                break;
            case ALL:
                showWithdrawBottomSheet(position);
                break;
            case WAITING:
                showCancelPendingRequestBottomSheet(position);
                break;
            default:
                break;
        }
    }

    /**
     * When canEnroll is false the rule check is skipped, so the sheet reads whatever
     * isFullRegAllowed, isOthRegAllowed and reason were last set to. The sheet opens in both
     * cases.
     */
    private void showEnrollBottomSheet(int position) {

        if (StudentEnrollmentActivity.canEnroll) {
                checkBasedonSubject(position);
        }
        showEnrollSheet(position);

    }
    /**
     * Rebuilds infoMsg from null each time. It adds a self-study note when slfStdy is "Y", then
     * appends a line comparing minCr with stuCrdts whenever minCr is set. Example: minCr 18 and
     * stuCrdts 20 append the "greater than" line, joined to any self-study note by a newline.
     */
    private void showEnrollSheet(int position){
        EnrollSubjectBottomSheetFragment enrollSubjectBottomSheetFragment = new EnrollSubjectBottomSheetFragment();
        Bundle bundle = new Bundle();
        StudentEnrollmentActivity.infoMsg = null;
        Subjects toEnrollSub = filteredList.get(position);
        bundle.putSerializable("toEnrollSub", toEnrollSub);

        if (filteredList.get(position).getSlfStdy()!=null && "Y".equals(filteredList.get(position).getSlfStdy())){
                        StudentEnrollmentActivity.infoMsg = "Self study subject: On meeting the criterias, " +
                               "this subject will be enrolled for self study.";
                    }

                    if (StudentEnrollmentActivity.minCr!= null) {
                        String creditMsg = null;
                        if (StudentEnrollmentActivity.minCr> StudentEnrollmentActivity.stuCrdts) {
                            creditMsg = "Total credits enrolled is lesser than min. no. of credits.";
                        }
                        else if (StudentEnrollmentActivity.minCr== StudentEnrollmentActivity.stuCrdts) {
                            creditMsg = "Total credits enrolled is equal to min. no. of credits.";
                        }
                        else {
                            creditMsg = "Total credits enrolled is greater than min. no. of credits.";

                        }
                        if(StudentEnrollmentActivity.infoMsg != null) {

                            StudentEnrollmentActivity.infoMsg += "\n" + creditMsg;
                        }
                        else
                        {
                            StudentEnrollmentActivity.infoMsg = creditMsg;
                        }
                    }

        enrollSubjectBottomSheetFragment.setArguments(bundle);
        // The sheet is attached through the calling fragment's manager, so that fragment must
        // still be attached when a row is clicked.
        enrollSubjectBottomSheetFragment.show(callingFragment.getFragmentManager(), enrollSubjectBottomSheetFragment.getTag());

    }

    /**
     * Calls onResume directly on the calling fragment, which runs whatever reload that fragment
     * performs there.
     */
    public void reloadCallingFragment() {
        callingFragment.onResume();
    }
    /**
     * Starts from the allowed state for the subject it checks. When several rules match, the last
     * one's reason is kept.
     */
    private void checkBasedonSubject(int position) {
        StudentEnrollmentActivity.isFullRegAllowed = true;
        StudentEnrollmentActivity.isOthRegAllowed = true;
        StudentEnrollmentActivity.reason = null;
        Subjects toEnrollSub = filteredList.get(position);
        // Applies only when impact is set. isNoArCls true and a grade other than "LA" removes Full
        // Registration.
        if(StudentEnrollmentActivity.impact && toEnrollSub.isNoArCls() && !"LA".equals(toEnrollSub.getGrd())) {
            StudentEnrollmentActivity.isFullRegAllowed = false;
            StudentEnrollmentActivity.reason = "The enrolment type cannot be set as \'Full Registration\',for this subject." ;
        }
        // Also needs impact set. Integer.parseInt throws NumberFormatException if getNoAttmpt is
        // not numeric. Example: "2" with grade "B" removes Full Registration.
        if(StudentEnrollmentActivity.impact && toEnrollSub.getNoAttmpt()!=null &&  Integer.parseInt(toEnrollSub.getNoAttmpt()) > 0 && !"LA".equals(toEnrollSub.getGrd())) {
            StudentEnrollmentActivity.isFullRegAllowed = false;
            StudentEnrollmentActivity.reason = "The enrolment type cannot be set as \'Full Registration\',for this subject." ;
        }
        // Since && binds tighter than ||, this means either noAttmpt is non-null and at most zero,
        // or isNoArCls is true with grade "LA". impact plays no part here. Example: noAttmpt "0"
        // removes the other types, and this reason overwrites any earlier one.
        if(toEnrollSub.getNoAttmpt()!=null &&  Integer.parseInt(toEnrollSub.getNoAttmpt()) <= 0 || (toEnrollSub.isNoArCls() && "LA".equals(toEnrollSub.getGrd()))) {
            StudentEnrollmentActivity.isOthRegAllowed = false;
            StudentEnrollmentActivity.reason = "Previous Semester you got \'LA\',So cannot be enroll as 'Terminal or All Exam',for this subject" ;
        }
    }

    /**
     * Passes the subject to the withdraw sheet under the same bundle key the enroll sheet uses.
     */
    private void showWithdrawBottomSheet(int position) {
        WithdrawSubjectBottomSheetFragment withdrawSubjectBottomSheetFragment= new WithdrawSubjectBottomSheetFragment();
        Bundle bundle1 = new Bundle();
        Subjects toEnrollSub =filteredList.get(position);
        bundle1.putSerializable("toEnrollSub",toEnrollSub);
        withdrawSubjectBottomSheetFragment.setArguments(bundle1);
        withdrawSubjectBottomSheetFragment.show(callingFragment.getFragmentManager(), withdrawSubjectBottomSheetFragment.getTag());

    }

    /**
     * Opens the sheet for cancelling a pending enroll request, again keyed by "toEnrollSub".
     */
    private void showCancelPendingRequestBottomSheet(int position) {
        CancelPendingRequestBottomSheet bottomSheetFragment = new CancelPendingRequestBottomSheet();
        Bundle bundle = new Bundle();
        Subjects toEnrollSub =filteredList.get(position);
        bundle.putSerializable("toEnrollSub",toEnrollSub);
        bottomSheetFragment.setArguments(bundle);
        bottomSheetFragment.show(callingFragment.getFragmentManager(), bottomSheetFragment.getTag());

    }
}
