/*
 * Feeds a list of gallery albums in which each row shows the album name, its date and a thumbnail
 * of the album's first image loaded with Picasso. Tapping that thumbnail opens GalleryListActivity
 * and passes it the whole album model. The adapter reads from the list it was given rather than
 * from ArrayAdapter's own storage, which is why getCount is overridden.
 */
package com.milevel.camu.mycamuapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.GalleryListActivity;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.models.GalleryImageModel;
import com.milevel.camu.mycamuapp.models.GalleryModel;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

public class GalleryAdapter extends ArrayAdapter<GalleryModel> {
    Constants constants = new Constants();
    private Context mContext;
    private List<GalleryModel> imageModelList;

    LayoutInflater inflater;

    public GalleryAdapter(Context context, int textViewResourceId, List<GalleryModel> galleryModelList) {
        // No list is passed to the superclass, so ArrayAdapter's own storage stays empty and all
        // data comes from imageModelList.
        super(context, textViewResourceId);
        this.mContext = context;
        this.imageModelList = galleryModelList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The count comes from the held list, because the superclass holds no items.
        return imageModelList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        final GalleryModel galleryModel = imageModelList.get(position);
        // A recycled row is reused as it is; every branch below sets the title and the image, and
        // clears or replaces the click listener.
        if (vi == null)
            vi = inflater.inflate(R.layout.galleryitems_list,null);
        // A row for an album with no images shows only its name, with no date, image or click action.
        if (galleryModel.getImg() != null && galleryModel.getImg().size() > 0) {
            final GalleryImageModel imageModel;
            // Only the first image of an album serves as its thumbnail.
            imageModel = (GalleryImageModel) galleryModel.getImg().get(0);

            // A new holder is built on every call and never stored as a tag, so the view lookups
            // are repeated on each bind.
            ViewHolder holder = new ViewHolder();
            holder.tittleTextView = (TextView) vi.findViewById(R.id.tittleTextView);
            holder.dateTextView = (TextView) vi.findViewById(R.id.dateTextView);
            holder.imageView = (ImageView) vi.findViewById(R.id.image);
            holder.tittleTextView.setText(galleryModel.getNm());

            final MyCamuSimpleDateFormat sdf_fromJs = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The leading space in the pattern becomes part of the displayed date.
            MyCamuSimpleDateFormat sdf_date = new MyCamuSimpleDateFormat(" dd-MMM-yyyy");
            try {
                if (galleryModel.getDt() != null) {
                    String strDate = sdf_date.format(sdf_fromJs.parse(galleryModel.getDt()));
                    holder.dateTextView.setText(strDate);
                }
                else {
                        holder.dateTextView.setText(getContext().getResources().
                                getString(R.string.not_avbl));
                    }


            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable date shows the same not-available text as a missing date.
                holder.dateTextView.setText(getContext().getResources().
                        getString(R.string.not_avbl));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (imageModel != null && imageModel.getAttchID().length() > 0) {
                // The thumbnail URL is the attachment base URL with the id appended, and Picasso
                // resizes the image to 140 by 140 pixels.
                Picasso.with(mContext).load(constants.getURL_GET_CAMU_ATTACHMENT()
                        + imageModel.getAttchID()).resize(140, 140).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent i = new Intent(mContext,GalleryListActivity.class);
                        // Passing galleryModel as an extra requires GalleryModel to be
                        // Serializable or Parcelable.
                        i.putExtra("imageListData" ,galleryModel);
                        i.putExtra("galleryActivity" ,"GalleryActivity");

                        mContext.startActivity(i);
                    }
                });
            } else {
                Picasso.with(mContext).load(R.drawable.asset_3hdpi).fit().into(holder.imageView);
                // Clearing the listener stops a recycled row from opening the album it showed
                // before.
                holder.imageView.setOnClickListener(null);
            }
        } else {
            ((TextView) vi.findViewById(R.id.tittleTextView)).setText(galleryModel.getNm());
            ((TextView) vi.findViewById(R.id.dateTextView)).setText("");
            ImageView emptyImageView = (ImageView) vi.findViewById(R.id.image);
            // Cancelling any pending load left by a recycled row keeps a late image from filling
            // this empty album's tile.
            Picasso.with(mContext).cancelRequest(emptyImageView);
            emptyImageView.setImageDrawable(null);
            emptyImageView.setOnClickListener(null);
        }

        return vi;
    }

    private class ViewHolder {
        ImageView imageView;
        TextView tittleTextView;
        TextView dateTextView;
    }
}
