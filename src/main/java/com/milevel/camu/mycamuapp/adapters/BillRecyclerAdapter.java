/*
 * Lists a student's bills as expandable cards in a RecyclerView, binding each Bill's description,
 * amounts, due date, status colour and read marker into a card. The adapter keeps its own list of
 * bills, which clearBills and addBills change before notifying the view. Tapping a collapsed card
 * shows its detail section and animates its height. If that bill is not yet seen, the tap also
 * reports it through ReadStatusUpdater and marks it seen locally, which rebinds the row. Tapping
 * the payer icon instead posts a ShowOutstandingPayerClickEvent with the row's adapter position on
 * the default EventBus.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.events.ShowOutstandingPayerClickEvent;
import com.milevel.camu.mycamuapp.models.Bill;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.ReadStatusUpdater;
import com.milevel.camu.mycamuapp.util.Strings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BillRecyclerAdapter extends RecyclerView.Adapter<BillRecyclerAdapter.BillViewHolder> {

    /**
     * Application singleton read during binding for the current student's currency symbol and for
     * colour and string resources, and by updateReadStatus for the current user and student.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    private String TAG = BillRecyclerAdapter.class.getSimpleName();
    /**
     * The constructor copies the incoming bills into this list, so rows change only through
     * clearBills, addBills or updateBills.
     */
    private List<Bill> bills = new ArrayList<Bill>();
    private Context activityContext;

    /**
     * Text of R.string.yes, looked up once in the constructor. A bill whose isView equals it
     * counts as read: its read-status lines are hidden, and expanding it sends no further read
     * report.
     */
    private String SEEN;

    private Context thisContext;

    /**
     * The context is kept because the payer icon drawable is built from it on every bind.
     */
    public BillRecyclerAdapter(List<Bill> inputBills, Context context) {
        bills.addAll(inputBills);
        activityContext = context;
        SEEN = context.getResources().getString(R.string.yes);
    }

    public void clearBills() {

        int size = bills.size();

        // An empty list returns without notifying. Otherwise the loop removes index 0 as many
        // times as the starting size, emptying the list before a single notifyDataSetChanged.
        if (size > 0) {

            for (int i = 0; i < size; i++) {
                bills.remove(0);
            }

            notifyDataSetChanged();
        }
    }

    public void addBills(List<Bill> inputBills) {

        int start = bills.size();

        bills.addAll(inputBills);

        // Only the appended range is announced: with 10 bills already shown and 5 added, start is
        // 10 and positions 10 to 14 are inserted.
        notifyItemRangeInserted(start, inputBills.size());
    }

    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the inner views from the xml layouts
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bill_item, parent, false);
        BillViewHolder billViewHolder = new BillViewHolder(view);

        return billViewHolder;
    }

    @Override
    public void onBindViewHolder(BillViewHolder holder, int position) {

        // Each holder is reused for many bills, so every view whose state depends on the bill is
        // set in both branches below.
        Bill billItem = bills.get(position);

        if (billItem != null) {

            //add prefix of currency symbol
            String curSym = myCamuApp.getProgessionForCurrentStudent().getCurSymb();
            // The amount is formatted once and reused in the description line and the amount
            // field. getProgessionForCurrentStudent must be non-null here, or this line throws.
            String amount = Strings.getCurrencyFormat(billItem.getSchdAmount(), curSym);

            //allocated text
            String allocated = billItem.getBillItemDesc();
            // For example a description of "Tuition" becomes "Tuition ( " plus the formatted
            // amount plus " )".
            allocated = allocated + " ( " + amount + " )";

            holder.mTxtBillDesc.setText(allocated);

            holder.mTxtBillNo.setText(billItem.getBillNo());

            holder.mTxtAmount.setText(amount);

            holder.mTxtOsAmount.setText(Strings.getCurrencyFormat(billItem.getPendingAmount(), curSym));

            if (billItem.getRsn() != null) {
                holder.mTxtDetail.setText(billItem.getRsn());
            }
            else {
                holder.mTxtDetail.setText("-");
            }

            // The pay-status label is shown only when onPaySt is exactly "IP"; null or any other
            // code hides it.
            if (billItem.getOnPaySt() != null && billItem.getOnPaySt().equals("IP")) {
                holder.mTxtPayStatus.setVisibility(View.VISIBLE);
            }
            else {
                holder.mTxtPayStatus.setVisibility(View.GONE);
            }

            // Overdue is detected by matching the R.string.isover_due text. Only the colour
            // differs between the branches; the displayed date comes from the same dueDate either
            // way.
            if (billItem.getIsOverDue() != null && (billItem.getIsOverDue().equals(myCamuApp.getResources().getString(R.string.isover_due)))) {
                holder.mTxtDueDate.setTextColor(myCamuApp.getResources().getColor(R.color.md_deep_orange_400));
                holder.mTxtDueDate.setText(MyCamuUtils.getDisplayDateString(billItem.getDueDate()));
            }
            else {
                holder.mTxtDueDate.setTextColor(myCamuApp.getResources().getColor(R.color.colorPrimaryText));
                holder.mTxtDueDate.setText(MyCamuUtils.getDisplayDateString(billItem.getDueDate()));
            }

            // The paid-date views are reset to hidden on every bind, so a recycled holder never
            // keeps them from an earlier bill. Only the "S" and "PS" cases show them again, filled
            // with moAt.
            holder.mLabelPaidDate.setVisibility(View.GONE);
            holder.mTxtPaidDate.setVisibility(View.GONE);

            int iconColor;
            String billStatus;

            // getSchdStatus must not be null, since a switch on a null String throws
            // NullPointerException.
            switch (billItem.getSchdStatus()) {
                case "S":
                    billStatus = myCamuApp.getResources().getString(R.string.bill_settled);
                    iconColor = myCamuApp.getResources().getColor(R.color.md_green_400);

                    holder.mLabelPaidDate.setVisibility(View.VISIBLE);
                    holder.mTxtPaidDate.setVisibility(View.VISIBLE);
                    holder.mTxtPaidDate.setText(MyCamuUtils.getDisplayDateString(billItem.getMoAt()));

                    break;

                case "U":
                    billStatus = myCamuApp.getResources().getString(R.string.bill_unpaid);
                    iconColor = myCamuApp.getResources().getColor(R.color.md_deep_orange_400);
                    break;

                case "C":
                    billStatus = myCamuApp.getResources().getString(R.string.bill_cancelled);
                    iconColor = myCamuApp.getResources().getColor(R.color.md_red_400);
                    break;

                case "PS":
                    billStatus = myCamuApp.getResources().getString(R.string.bill_part_settled);
                    iconColor = myCamuApp.getResources().getColor(R.color.md_blue_400);
                    holder.mLabelPaidDate.setVisibility(View.VISIBLE);
                    holder.mTxtPaidDate.setVisibility(View.VISIBLE);
                    holder.mTxtPaidDate.setText(MyCamuUtils.getDisplayDateString(billItem.getMoAt()));
                    break;

                // Any code other than S, U, C or PS gets a blue-grey icon and empty status text.
                default:
                    iconColor = myCamuApp.getResources().getColor(R.color.md_blue_grey_400);
                    billStatus = "";

            }

            TextDrawable drawable;

            if (billItem.getBillItemDesc() != null && !billItem.getBillItemDesc().equals("")) {
                // The icon is the first character of the description, upper-cased, drawn in a
                // circle of the status colour. A null or empty description draws "-" instead.
                drawable = TextDrawable.builder().buildRound(billItem.getBillItemDesc().substring(0, 1).toUpperCase(), iconColor);
            }
            else {
                drawable = TextDrawable.builder().buildRound("-", iconColor);
            }

            //update circle imageView
            if (drawable != null) {
                holder.mCircle_imgView.setImageDrawable(drawable);
            }

            //update the status text view
            holder.mTxtBillStatus.setText(billStatus);

            // The status text is shown in upper case and in the same colour as the icon.
            holder.mTxtBillStatus.setText(billStatus.toUpperCase());
            holder.mTxtBillStatus.setTextColor(iconColor);


            holder.mPayer_imageView.setImageDrawable(new IconicsDrawable(activityContext,
                    GoogleMaterial.Icon.gmd_person)
                    .colorRes(R.color.md_amber_400));

            //show the read status lines only for bills that are not yet seen
            if (billItem.getIsView().equals(SEEN)) {
                // getIsView must be non-null for the check above. The lines shown for unread bills
                // are hidden again by onClick when the card is expanded.
                holder.leftReadStatusLine.setVisibility(View.GONE);
                holder.rightReadStatusLine.setVisibility(View.GONE);
            } else {
                holder.leftReadStatusLine.setVisibility(View.VISIBLE);
                holder.rightReadStatusLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the read report only when the current user id, the student's progression and its
     * student id are all present; otherwise nothing is sent. It passes the bill's cmID with type
     * code "5" and is called by onClick just before updateBills.
     */
    private void updateReadStatus(int position) {

        if (MyCamuApplication.getInstance().getCurrentUser() != null
                && MyCamuApplication.getInstance().getCurrentUser().get_id() != null
                && MyCamuApplication.getInstance().getProgessionForCurrentStudent() != null
                && MyCamuApplication.getInstance().getProgessionForCurrentStudent().getStuID() != null) {
            ReadStatusUpdater mReadStatusUpdater = new ReadStatusUpdater();

            mReadStatusUpdater.updateReadStatus(MyCamuApplication.getInstance().getCurrentUser().get_id(),
                    MyCamuApplication.getInstance().getProgessionForCurrentStudent().getStuID(),
                    bills.get(position).getCmID(),
                    "5"); //Bill type
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    /**
     * Each holder keeps its own expand state and collapsed height. Clicks on both the card and the
     * payer icon reach onClick, which tells them apart by view id.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Zero means the collapsed height has not been measured yet. The first card click stores
         * the card's height here.
         */
        private int originalHeight = 0;
        /**
         * Toggled by each card click. While it is true, the holder is also set non-recyclable.
         */
        private boolean mIsViewExpanded = false;

        private ImageView mCircle_imgView;
        private ImageView mPayer_imageView;
        private TextView mTxtBillNo;
        private TextView mTxtAmount;
        private TextView mTxtOsAmount;
        private TextView mTxtBillStatus;
        private TextView mTxtDueDate;
        private TextView mTxtBillDesc;
        private TextView mTxtDetail;
        private TextView mTxtPayStatus;
        private TextView mLabelPaidDate;
        private TextView mTxtPaidDate;
        private TextView rightReadStatusLine;
        private TextView leftReadStatusLine;

        private LinearLayout mBillDetailLayout;

        CardView mCardView;

        BillViewHolder(View view) {
            super(view);

            mCircle_imgView = (ImageView) itemView.findViewById(R.id.circle_imgView);
            mPayer_imageView = (ImageView) itemView.findViewById(R.id.payer_imageView);

            mTxtBillStatus = (TextView) itemView.findViewById(R.id.txtbillStatus);
            mTxtBillDesc = (TextView) itemView.findViewById(R.id.txtBillDesc);
            mTxtDueDate = (TextView) itemView.findViewById(R.id.txtDueDate);

            mTxtBillNo = (TextView) itemView.findViewById(R.id.txtBillNo);
            mTxtAmount = (TextView) itemView.findViewById(R.id.txtAmount);
            mTxtOsAmount = (TextView) itemView.findViewById(R.id.txtOsAmount);
            mTxtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
            mTxtPayStatus = (TextView) itemView.findViewById(R.id.txtPayStatus);

            mLabelPaidDate = (TextView) itemView.findViewById(R.id.labelPaidDate);
            mTxtPaidDate = (TextView) itemView.findViewById(R.id.txtPaidDate);

            rightReadStatusLine = (TextView) itemView.findViewById(R.id.rightReadStatusLine);
            leftReadStatusLine = (TextView) itemView.findViewById(R.id.leftReadStatusLine);

            mBillDetailLayout = (LinearLayout) itemView.findViewById(R.id.billDetailLayout);

            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mCardView.setOnClickListener(this);
            // The holder is stored as the card's tag so onClick can read it back from the clicked
            // view.
            mCardView.setTag(this);
            mPayer_imageView.setOnClickListener(this);

            // The flag is always false when the holder is built, so the detail section starts
            // hidden and disabled.
            if (!mIsViewExpanded) {
                mBillDetailLayout.setVisibility(View.GONE);
                mBillDetailLayout.setEnabled(false);
            }
        }

        /**
         * Marks the bill read in the adapter's list. notifyItemChanged then rebinds the row
         * through onBindViewHolder, which hides the read-status lines.
         */
        private void updateBills(int position) {
            //mark the bill as seen and re-bind the item
            bills.get(position).setIsView(SEEN);
            notifyItemChanged(position);
        }

        @Override
        public void onClick(final View v) {

            // A payer-icon tap only posts the event; it neither expands the card nor touches the
            // read status.
            if (v.getId() == R.id.payer_imageView) {
                //perform the instance requested from this event
                ShowOutstandingPayerClickEvent event = new ShowOutstandingPayerClickEvent();
                event.setPosition(getAdapterPosition());
                EventBus.getDefault().post(event);

            }
            else {

                // The height is captured before any animation changes it, so later clicks reuse
                // the collapsed height.
                if (originalHeight == 0) {
                    // Get the height of when only header is shown
                    originalHeight = v.getHeight();
                }

                ValueAnimator animator;
                BillViewHolder viewHolder = (BillViewHolder) v.getTag();


                if (!mIsViewExpanded) {
                    // View is currently collapsed - expand it

                    //hide the left and right read status line
                    rightReadStatusLine.setVisibility(View.GONE);
                    leftReadStatusLine.setVisibility(View.GONE);

                    mBillDetailLayout.setVisibility(View.VISIBLE);
                    mBillDetailLayout.setEnabled(true);
                    mIsViewExpanded = true;
                    viewHolder.setIsRecyclable(false);

                    // The expanded height is 2.5 times the collapsed one. For a 200 px header,
                    // extraSpace is 300 and the card grows from 200 to 500.
                    int extraSpace = (int) (originalHeight * 1.5);

                    // Set up an animator to animate the expansion or collapsing
                    animator = ValueAnimator.ofInt(originalHeight, originalHeight + extraSpace);

                    // The report is sent only when the holder still has a valid position and the
                    // bill is not already seen, so expanding the same card again sends nothing
                    // more.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION && !bills.get(getAdapterPosition()).getIsView().equals(SEEN)) {
                        updateReadStatus(getAdapterPosition());
                        updateBills(getAdapterPosition());
                    }
                } else {

                    // When collapsing, the detail section fades out over 200 ms while the height
                    // shrinks. After the fade it is left INVISIBLE and disabled.
                    mIsViewExpanded = false;
                    viewHolder.setIsRecyclable(true);

                    // For example, a 200 px header gives a start height of 500, animating down to
                    // 200.
                    int startHeight = originalHeight + (int) (originalHeight * 1.5);

                    // Set up an animator to animate the expansion or collapsing
                    animator = ValueAnimator.ofInt(startHeight, originalHeight);

                    Animation a = new AlphaAnimation(1.00f, 0.00f); // Fade out
                    // Remember to set the duration
                    a.setDuration(200);
                    a.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBillDetailLayout.setVisibility(View.INVISIBLE);
                            mBillDetailLayout.setEnabled(false);
                        }
                    });
                    mBillDetailLayout.startAnimation(a);

                }
                // Set the duration for the expand / collapse animation
                animator.setDuration(200);
                // Expanding and collapsing both run 200 ms with acceleration and deceleration.
                animator.setInterpolator(new AccelerateDecelerateInterpolator());

                // Each frame writes the animated value into the clicked card's layout height and
                // requests a new layout. v is always the card here, because payer-icon clicks
                // return earlier.
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Update card view height in every step of animation
                        Integer value = (Integer) valueAnimator.getAnimatedValue();
                        v.getLayoutParams().height = value.intValue();
                        v.requestLayout();
                    }
                });

                animator.start();
            }
        }
    }
}
