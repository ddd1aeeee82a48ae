/*
 * Lists group student entries in a RecyclerView using the same grp_member_details row as the admin
 * list, showing student name, code and photo. The adapter holds the caller's list by reference.
 * onBindViewHolder fills each row from the entry at its position. Picasso loads the photo from the
 * image-attachment URL, shaped by CircleTransform, when a photo id is present. Otherwise it shows
 * the profile_pic drawable.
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
import com.milevel.camu.mycamuapp.models.GrupStuInfos;
import com.milevel.camu.mycamuapp.ui.widget.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupStuInfoAdapter extends RecyclerView.Adapter<GroupStuInfoAdapter.GroupStuInfoViewHolder> {
    private Context mcontext;
    private List<GrupStuInfos> dataList;
    private MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private Constants constants = new Constants();

    public GroupStuInfoAdapter(Context mContext, List<GrupStuInfos> dataList) {
        this.mcontext = mContext;
        this.dataList = dataList;
    }

    @Override
    public GroupStuInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grp_member_details, parent, false);
        return new GroupStuInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupStuInfoViewHolder holder, int position) {
        if (dataList != null) {
            holder.txtStuNm.setText(dataList.get(position).getStuNm());
            holder.txtRollNumbr.setText(dataList.get(position).getCode());
            // Both null and a zero-length id fall through to the default picture. A real id is
            // appended to the Constants attachment base to form the download URL.
            if (dataList.get(position).getPhotoImgID() != null && dataList.get(position).getPhotoImgID().length() > 0) {
                Picasso.with(MyCamuApplication.getInstance())
                        .load(constants.getURL_GET_IMAGE_ATTACHMENT() + dataList.get(position).getPhotoImgID())
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.stuImg);
            } else {
                // The default picture is loaded by Picasso too, so a request left over from the
                // row's previous item cannot later overwrite it.
                Picasso.with(MyCamuApplication.getInstance())
                        .load(R.drawable.profile_pic)
                        .placeholder(R.drawable.profile_pic)
                        .into(holder.stuImg);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in at construction.
        return dataList.size();
    }

    /**
     * Caches the photo, name and code views found in the inflated row.
     */
    public class GroupStuInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView txtStuNm, txtRollNumbr;
        private ImageView stuImg;

        public GroupStuInfoViewHolder(View itemView) {
            super(itemView);
            stuImg = (ImageView) itemView.findViewById(R.id.img);
            txtStuNm = (TextView) itemView.findViewById(R.id.name);
            txtRollNumbr = (TextView) itemView.findViewById(R.id.rollno);
        }
    }
}
