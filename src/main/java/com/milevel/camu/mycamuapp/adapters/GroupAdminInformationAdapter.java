/*
 * Lists group admin entries in a RecyclerView, one grp_member_details row per entry, showing staff
 * name, code and a photo. The constructor keeps the caller's list by reference, and
 * onBindViewHolder reads the entry at the row's position and writes into views that the holder
 * looked up once. Photos are loaded through Picasso. An entry with a non-empty photo id is fetched
 * from the image-attachment URL and cropped round by CircleTransform. Any other entry gets the
 * profile_pic drawable.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.GrupAdminInfo;
import com.milevel.camu.mycamuapp.ui.widget.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupAdminInformationAdapter extends RecyclerView.Adapter<GroupAdminInformationAdapter.GroupInfoViewHolder> {
    private Context mcontext;
    private List<GrupAdminInfo> dataList;
    private MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private Constants constants = new Constants();

    public GroupAdminInformationAdapter(Context mContext, List<GrupAdminInfo> dataList) {
        this.mcontext = mContext;
        this.dataList = dataList;
    }

    @Override
    public GroupInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grp_member_details, parent, false);
        return new GroupInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupInfoViewHolder holder, int position) {
        if (dataList != null) {
            holder.txtStaffNm.setText(dataList.get(position).getStffNm());
            holder.txtRollNumbr.setText(dataList.get(position).getCode());
            // A null or empty id counts as no photo. The request URL is the attachment base from
            // Constants with the id appended directly, and profile_pic shows while the download
            // runs.
            if (dataList.get(position).getPhotoImgID() != null && dataList.get(position).getPhotoImgID().length() > 0) {
                Picasso.with(MyCamuApplication.getInstance())
                        .load(constants.getURL_GET_IMAGE_ATTACHMENT() + dataList.get(position).getPhotoImgID())
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.staffIm);
            } else {
                // The fallback also goes through Picasso instead of setting the drawable directly,
                // so it replaces any photo request still pending on a recycled row's ImageView.
                Picasso.with(MyCamuApplication.getInstance())
                        .load(R.drawable.profile_pic)
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.staffIm);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return dataList.size();
    }

    /**
     * Finds the photo, name and code views once per inflated row so binding does not search the
     * layout again.
     */
    public class GroupInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStaffNm, txtRollNumbr;
        private ImageView staffIm;

        public GroupInfoViewHolder(View itemView) {
            super(itemView);
            staffIm = (ImageView) itemView.findViewById(R.id.img);
            txtStaffNm = (TextView) itemView.findViewById(R.id.name);
            txtRollNumbr = (TextView) itemView.findViewById(R.id.rollno);
        }
    }
}
