/*
 * Drives the enrollment details screen from one list of EnrollmentDetail items. Each item carries
 * one kind of content: an enrollable semester, the enrolled-subjects header, an enrolled-subject
 * heading or subject row, or an error. getItemViewType tests those fields in a fixed order to
 * choose one of five row types, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the same position. Tapping an enrollable semester
 * replaces the content of the fagLoader container with an EnrollmentFragment, passing that
 * semester's SemConfig. Error rows show a mapped message for known error codes and fall back to
 * the error's own message otherwise.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.EnrollmentDetail;
import com.milevel.camu.mycamuapp.models.SemConfig;

import java.util.HashMap;
import java.util.List;

public class EnrollmentDetailsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry fills one row. Which of its fields is non-null decides the row type.
     */
    private List<EnrollmentDetail> enrollmentDetails;
    /**
     * These five ids link getItemViewType to the cases in onCreateViewHolder and onBindViewHolder,
     * so adding a row type means touching all three methods.
     */
    private final int ENROLLABLE_SEM_VIEW = 0;
    private final int ENROLLED_SUBJ_HEAD_VIEW = 1;
    private final int SUB_HEAD_VIEW = 2;
    private final int SUBJECT_DTLS_VIEW = 3;
    private final int ERR_VIEW = 4;
    private Context context;
    /**
     * Used only by loadEnrollmentFragment to run the transaction that swaps in the enrollment
     * screen.
     */
    private FragmentManager fragmentManager;

    /**
     * Maps error codes to display text. The map uses a raw type, so lookups return Object, and a
     * code not listed here gets a null lookup that makes the error row show the error's own
     * message.
     */
    private final HashMap errCodeMsgs = new HashMap(){{
        put("CANT_GET_CRSOFFRING","There is no course offering for to enroll");
        put("ENORLMET_DISABLED", "Enrollment is temporarily closed by your institution");
        put("CANT_GET_SEMCONFIG","There is no semester configuration");
    }};

    public EnrollmentDetailsRecyclerAdapter(List<EnrollmentDetail> enrollmentDetails, Context context, FragmentManager fragmentManager) {
        this.enrollmentDetails = enrollmentDetails;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return this.enrollmentDetails.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        // Each case pairs a layout with the holder class that onBindViewHolder casts to for the
        // same view type.
        switch (viewType){
            case ENROLLABLE_SEM_VIEW:
                view = li.inflate(R.layout.enrollable_sem_recyceler_item, parent, false);
                vh = new EnrollableSemViewHolder(view);
                break;
            case ENROLLED_SUBJ_HEAD_VIEW:
                view = li.inflate(R.layout.enrollment_dtls_header_recycler_item, parent, false);
                vh = new SubjectListHeadViewHolder(view);
                break;
            case SUB_HEAD_VIEW:
                view = li.inflate(R.layout.enrolled_subjlist_head_recycler_item,parent, false);
                vh = new HeadViewHolder(view);
                break;
            case SUBJECT_DTLS_VIEW:
                view = li.inflate(R.layout.enroll_subject_recycler_item, parent, false);
                vh  = new EnrolledSubjectsViewHolder(view);
                break;
            case ERR_VIEW:
                view = li.inflate(R.layout.enrollmetnt_dtls_err_recycler_item, parent, false);
                vh = new ErrMsgViewHolder(view);
                break;
            default:
                vh = null;
                break;

        }
        return vh;
    }

    /**
     * Puts semConfig under the key "currSemConfig" for the new EnrollmentFragment and replaces
     * whatever fagLoader currently holds. Because the swap is added to the back stack, Back pops
     * it and brings this list back.
     */
    private void loadEnrollmentFragment(SemConfig semConfig) {
        Bundle arg = new Bundle();
        arg.putSerializable("currSemConfig",semConfig);
        EnrollmentFragment fragment = new EnrollmentFragment();
        fragment.setArguments(arg);
        FragmentTransaction transection = this.fragmentManager.beginTransaction();
        transection.replace(R.id.fagLoader, fragment);
        transection.addToBackStack(null);
        transection.commit();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's view type rather than recomputing it from the item keeps each
        // cast matched to the holder created for that type.
        switch (holder.getItemViewType()){
            // Enrollable semester view
            case ENROLLABLE_SEM_VIEW:
                EnrollableSemViewHolder enrollableSemViewHolder = (EnrollableSemViewHolder) holder;
                enrollableSemViewHolder.txtAcyrNm.setText(enrollmentDetails.get(position).getEnrollableSem().getAcyrNm());
                enrollableSemViewHolder.txtSemNm.setText(this.enrollmentDetails.get(position).getEnrollableSem().getSemNm());
                // A new listener is set on every bind and replaces the one left by the row's
                // previous use. It captures this bind's position.
                enrollableSemViewHolder.layoutListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The semester is read from the list again at click time, using the
                        // position captured when the row was bound.
                        loadEnrollmentFragment(enrollmentDetails.get(position).getEnrollableSem());
                    }
                });
                break;
            // Enrolled subject list header view
            case ENROLLED_SUBJ_HEAD_VIEW:
                // The header layout shows fixed content, so there is nothing to bind.
                SubjectListHeadViewHolder subjectListHeadViewHolder = (SubjectListHeadViewHolder) holder;
                break;
            // Subject head view
            case SUB_HEAD_VIEW:
                HeadViewHolder  headViewHolder = (HeadViewHolder) holder;
                // Only reached when getHead() is non-null, since that is what selected
                // SUB_HEAD_VIEW.
                headViewHolder.txtHead.setText(enrollmentDetails.get(position).getEnrolledSubjectsWithHead().getHead());
                break;
            // Subject details view
            case SUBJECT_DTLS_VIEW:
                EnrolledSubjectsViewHolder enrolledSubjectsViewHolder = (EnrolledSubjectsViewHolder) holder;
                // For example, code "MA201" and name "Calculus" display as "MA201 - Calculus", and
                // 3 credits display as "3 - credit(s)".
                enrolledSubjectsViewHolder.txtSubjNm.setText(
                        this.enrollmentDetails.get(position).getEnrolledSubjectsWithHead().getSubCode() + " - " +
                                this.enrollmentDetails.get(position).getEnrolledSubjectsWithHead().getSubjNm());
                enrolledSubjectsViewHolder.txtCrdts.setText(
                        this.enrollmentDetails.get(position).getEnrolledSubjectsWithHead().getCrdts() + " - credit(s)");
                break;
            case ERR_VIEW:
                ErrMsgViewHolder errMsgViewHolder = (ErrMsgViewHolder) holder;
                // For example, the code "ENORLMET_DISABLED" shows the closed-enrollment text,
                // while an unlisted code yields null and the row shows getMsg() instead.
                Object errMsg = errCodeMsgs.get(this.enrollmentDetails.get(position).getError().getCode());
                errMsgViewHolder.txtErrMsg.setText(errMsg != null ? errMsg.toString()
                        : this.enrollmentDetails.get(position).getError().getMsg());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first non-null field wins: an item with both an enrollable semester and an error
        // shows as a semester row. Within enrolled subjects, a non-null head makes the row a
        // heading and anything else a subject row. An item with none of these fields gets -1,
        // which matches no case in onCreateViewHolder.
        if(this.enrollmentDetails.get(position).getEnrollableSem()!=null)
            return ENROLLABLE_SEM_VIEW;
        else if(this.enrollmentDetails.get(position).getEnrolledSubjectsHeader()!=null)
            return ENROLLED_SUBJ_HEAD_VIEW;
        else if(this.enrollmentDetails.get(position).getEnrolledSubjectsWithHead()!=null)
            if(this.enrollmentDetails.get(position).getEnrolledSubjectsWithHead().getHead()!=null)
                return SUB_HEAD_VIEW;
            else
                return SUBJECT_DTLS_VIEW;
        else if(this.enrollmentDetails.get(position).getError()!=null)
            return ERR_VIEW;
        else return -1;

    }

    /**
     * layoutListItem is the tappable container that receives the click listener in
     * onBindViewHolder.
     */
    class EnrollableSemViewHolder extends RecyclerView.ViewHolder{

        private TextView txtSemNm;
        private TextView txtAcyrNm;
        private LinearLayout layoutListItem;
        
        public EnrollableSemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSemNm = itemView.findViewById(R.id.txtSemNm);
            txtAcyrNm = itemView.findViewById(R.id.txtAcyrNm);
            layoutListItem = itemView.findViewById(R.id.enrollable_list_item);
        }
    }

    /**
     * Holds no view references because the header row has nothing to fill in.
     */
    class SubjectListHeadViewHolder extends RecyclerView.ViewHolder{


        SubjectListHeadViewHolder(@NonNull View itemView){
            super(itemView);
        }
    }

    /**
     * Caches the heading text view used by SUB_HEAD_VIEW rows.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder{
        private TextView txtHead;
        HeadViewHolder(@NonNull View itemView){
            super(itemView);
            txtHead = itemView.findViewById(R.id.txtSubHead);
        }
    }

    /**
     * Caches the name and credit views used by SUBJECT_DTLS_VIEW rows.
     */
    class EnrolledSubjectsViewHolder extends RecyclerView.ViewHolder{

        private TextView txtSubjNm,txtCrdts;

        EnrolledSubjectsViewHolder(@NonNull View itemView){
            super(itemView);
            txtSubjNm = itemView.findViewById(R.id.txtSubjNmCode);
            txtCrdts = itemView.findViewById(R.id.txtCrdts);
        }
    }

    /**
     * Caches the text view that shows either the mapped or the raw error message.
     */
    class ErrMsgViewHolder extends RecyclerView.ViewHolder{

        private TextView txtErrMsg;

        ErrMsgViewHolder(@NonNull View itemView){
            super(itemView);
            this.txtErrMsg = itemView.findViewById(R.id.txtErrMsg);
        }
    }
}
