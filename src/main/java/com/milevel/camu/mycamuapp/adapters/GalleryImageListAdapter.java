/*
 * Shows the images of one album as tiles, each with its attachment name and a Picasso thumbnail.
 * The thumbnail comes from the attachment URL, or is a fixed drawable when the id is empty. A
 * ViewHolder is stored as the view's tag, so recycled tiles skip the view lookups.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.GalleryImageModel;
import com.milevel.camu.mycamuapp.ui.widget.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryImageListAdapter extends ArrayAdapter<GalleryImageModel> {

    private Context mContext;
    private List<GalleryImageModel> imageModelList;
    private Constants mConstants = new Constants();

    public GalleryImageListAdapter(Context context, int textViewResourceId, List<GalleryImageModel> images) {
        // The same list also goes to ArrayAdapter, so the inherited count matches imageModelList.
        super(context, textViewResourceId, images);
        this.mContext = context;
        this.imageModelList = images;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final GalleryImageModel imageModel = imageModelList.get(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only newly inflated views get a holder; a recycled view keeps the holder already stored
        // in its tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.gallerymultiple_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tittleTextView = (TextView) view.findViewById(R.id.tittleTextView);
            holder.imageView = (SquareImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.tittleTextView.setText(imageModel.getAttchName());

        if (imageModel != null && imageModel.getAttchID().length() > 0) {
            Log.d("gal", "imageModel.getAttchID() " + imageModel.getAttchID());
            // The thumbnail is the attachment base URL with the id appended, resized to 120 by 120
            // pixels.
            Picasso.with(mContext).load(mConstants.getURL_GET_CAMU_ATTACHMENT() + imageModel.getAttchID()).resize(120, 120).into(holder.imageView);
        } else {
            // Loading the fixed drawable replaces any thumbnail left on a recycled tile.
            Picasso.with(mContext).load(R.drawable.asset_3hdpi).fit().into(holder.imageView);
        }


        return view;
    }

    private class ViewHolder {
        private SquareImageView imageView;
        private TextView tittleTextView;

    }

}
