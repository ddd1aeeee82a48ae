/*
 * Lists student service requests and opens a detail screen when a row is tapped. The adapter and
 * every view holder share one list object, so appending with addListItem or emptying with
 * clearListItem is seen both by binding and by click handling. Each bind derives a coloured status
 * strip, a payment label, an action-required tag and a last-updated line from the service's
 * status, payment status, payment mode and payment type codes.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.ServiceDetailsActivity;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.StudentService;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();
    /**
     * Shared by reference with each view holder; addListItem and clearListItem change this same
     * list object, so it must not be null when they are called.
     */
    private ArrayList<StudentService> studentServices;
    Context context;

    public StudentServiceAdapter(ArrayList<StudentService> studentServices, Context context) {
        this.studentServices = studentServices;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_service_list, parent, false);
        return new StudListViewHolder(itemView, context, studentServices);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudListViewHolder sHolder = (StudListViewHolder) holder;
        StudentService studentService = studentServices.get(position);

        // Completed-style statuses "C" and "CI" get the green strip; every other status, including
        // null, gets the pending colour.
        if ("C".equals(studentService.getStuSts()) || "CI".equals(studentService.getStuSts())) {
            sHolder.leftSideView.setBackgroundColor(context.getResources().getColor(R.color.colorLightGreen));
        } else {
            sHolder.leftSideView.setBackgroundColor(context.getResources().getColor(R.color.colorPending));
        }

        sHolder.txtServNo.setText("#" + studentService.getServNo());
        // The payment label goes through these checks in order and the first match wins. For
        // example paySts "U", pymtMd "post", stuSts "C" shows the failure text. With paySts "S",
        // pymtMd "pre", the offline payment type and stuSts "IP", the success check is skipped and
        // the payment-submitted text is shown.
        if(studentService.getPaySts() != null && "IP".equals(studentService.getPaySts())) {
            sHolder.txtUnpaid.setText(context.getResources().getString(R.string.bill_payment_in_progress));
            sHolder.txtUnpaid.setTextColor(context.getResources().getColor(R.color.colorAccent));
            sHolder.txtUnpaid.setVisibility(View.VISIBLE);
        } else if ((studentService.getPaySts()!=null && "U".equals(studentService.getPaySts())
                && studentService.getPymtMd() != null && studentService.getPymtMd().equals("pre")) ||(studentService.getStuSts()!=null && studentService.getStuSts().equals("C")
                && studentService.getPaySts()!=null && "U".equals(studentService.getPaySts())
                && studentService.getPymtMd() != null && (studentService.getPymtMd().equals("post") || studentService.getPymtMd().equals("onCond")))) {
            sHolder.txtUnpaid.setText(context.getResources().getString(R.string.pay_fail));
            sHolder.txtUnpaid.setTextColor(context.getResources().getColor(R.color.red_error));
            sHolder.txtUnpaid.setVisibility(View.VISIBLE);
        } else if ((studentService.getPaySts()!=null && "S".equals(studentService.getPaySts())
                && studentService.getPymtMd() != null && (studentService.getPymtMd().equals("pre") || studentService.getPymtMd().equals("onCond"))
                && !context.getResources().getString(R.string.offline_pay).equals(studentService.getPmtTyp())
                && studentService.getStuSts() != null && studentService.getStuSts().equals("IP"))
                || (studentService.getStuSts() != null && studentService.getStuSts().equals("C")
                && studentService.getPaySts() != null && "S".equals(studentService.getPaySts())
                && studentService.getPymtMd() !=null && !studentService.getPymtMd().equals("NA"))) {
            sHolder.txtUnpaid.setText(context.getResources().getString(R.string.pay_success));
            sHolder.txtUnpaid.setTextColor(context.getResources().getColor(R.color.colorLightGreen));
            sHolder.txtUnpaid.setVisibility(View.VISIBLE);
        } else if (studentService.getPaySts() != null && "S".equals(studentService.getPaySts()) &&
                studentService.getPymtMd() != null && studentService.getPymtMd().equals("pre") &&
                context.getResources().getString(R.string.offline_pay).equals(studentService.getPmtTyp()) &&
                studentService.getStuSts() != null && studentService.getStuSts().equals("IP")) {
            sHolder.txtUnpaid.setText(context.getResources().getString(R.string.payment_submitted));
            sHolder.txtUnpaid.setTextColor(context.getResources().getColor(R.color.colorPending));
            sHolder.txtUnpaid.setVisibility(View.VISIBLE);
        } else {
            sHolder.txtUnpaid.setVisibility(View.GONE);
        }

        sHolder.txtSubCat.setText(studentService.getSubCatNm());
        sHolder.txtCat.setText(studentService.getCtgyNm());
        // With no request date the row shows a plain " - " placeholder instead of calling the date
        // formatters.
        if(studentService.getRsdOn()!=null) {
            sHolder.txtDate.setText(MyCamuUtils.getDisplayDateString(studentService.getRsdOn())+" - "+MyCamuUtils.getDisplayTimeString(studentService.getRsdOn()));
        } else {
            sHolder.txtDate.setText(" - ");
        }

        // Action is required when the status is "NMI" or when a completed service is still unpaid
        // ("C" with "U").
        if((studentService.getStuSts() != null && studentService.getStuSts().equals("NMI"))
                || (studentService.getStuSts() != null && studentService.getStuSts().equals("C")
                && studentService.getPaySts() != null && studentService.getPaySts().equals("U"))) {
            sHolder.txtActnReq.setText(context.getResources().getString(R.string.actn_req));
            sHolder.txtActnReq.setVisibility(View.VISIBLE);
            // getLayoutParams returns the view's own params object, so setting margins changes the
            // row directly; both branches set the same side margins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sHolder.txtDate.getLayoutParams();
            layoutParams.setMargins(15, 0, 15, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sHolder.txtDate.getLayoutParams();
            layoutParams.setMargins(15, 0, 15, 0);
            sHolder.txtActnReq.setVisibility(View.GONE);
        }

        // The last-update line appears only when a modification time exists and the status is
        // present and not "IP".
        if(studentService.getMoAt() != null && studentService.getStuSts() != null && !studentService.getStuSts().equals("IP")) {
            sHolder.txtMoAt.setVisibility(View.VISIBLE);
            sHolder.txtMoAt.setText(context.getResources().getString(R.string.last_update_on)+": "+MyCamuUtils.getDisplayDateString(studentService.getMoAt())+" - "+MyCamuUtils.getDisplayTimeString(studentService.getMoAt()));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sHolder.txtMoAt.getLayoutParams();
            layoutParams.setMargins(15, 0, 15, 20);
        } else {
            // When the last-update line is hidden, the date line takes the 20-pixel bottom margin,
            // so the row keeps its bottom spacing.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sHolder.txtDate.getLayoutParams();
            layoutParams.setMargins(15, 0, 15, 20);
            sHolder.txtMoAt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return studentServices == null ? 0 : studentServices.size();
    }

    public class StudListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replaced in the constructor by the adapter's list, so clicks look up the same entries
         * that were bound.
         */
        private ArrayList<StudentService> studentServices = new ArrayList<>();
        private Context context;
        private TextView txtServNo;
        private TextView txtSubCat;
        private TextView txtCat;
        private TextView txtDate;
        private TextView txtActnReq;
        private TextView leftSideView;
        private TextView txtUnpaid;
        private TextView txtMoAt;

        private StudListViewHolder(View itemView, Context context, ArrayList<StudentService> studentServices) {
            super(itemView);
            this.context = context;
            this.studentServices = studentServices;

            itemView.setOnClickListener(this);

            txtServNo = (TextView) itemView.findViewById(R.id.txt_srvc_no);
            txtSubCat = (TextView) itemView.findViewById(R.id.txt_sub_cat_name);
            txtCat = (TextView) itemView.findViewById(R.id.txt_cat_name);
            txtDate = (TextView) itemView.findViewById(R.id.txt_srvc_date);
            txtActnReq = (TextView) itemView.findViewById(R.id.txt_action);
            leftSideView = (TextView) itemView.findViewById(R.id.notifyview);
            txtUnpaid = (TextView) itemView.findViewById(R.id.txt_unpaid);
            txtMoAt = (TextView) itemView.findViewById(R.id.txt_srvc_modfy_dt);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips taps on a row that is being removed or whose position is no longer in the list
            // after a clear.
            if (position == RecyclerView.NO_POSITION || position >= this.studentServices.size()) {
                return;
            }
            StudentService studentService = this.studentServices.get(position);
            // Only the service id is passed to the detail screen, under the key "serviceId".
            context.startActivity(new Intent(context, ServiceDetailsActivity.class)
                    .putExtra("serviceId", studentService.get_id()));
        }
    }

    /**
     * Appends to the shared list and redraws all rows.
     */
    public void addListItem(List<StudentService> studentServiceList) {
        studentServices.addAll(studentServiceList);
        notifyDataSetChanged();
    }

    /**
     * Removes the head element size times, emptying the same list object that the holders
     * reference, and redraws only if something was removed.
     */
    public void clearListItem() {
        int size = this.studentServices.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.studentServices.remove(0);
            }
            notifyDataSetChanged();
        }
    }
}
