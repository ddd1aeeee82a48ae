package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;

import java.text.ParseException;

/**
 * One holiday or event, opened from HolidayEventRecyclerAdapter with the extras "EventName",
 * "Desc", "HldDtFrom", "HldDtTo", "IsOneDay" and the flattened gallery pairs "GalleryId0",
 * "GalleryNm0", ... counted by "count". Each gallery row opens its album in GalleryListActivity,
 * which fetches it by id.
 */
public class HolidayEventsDetailsActivity extends MyCamuBaseActivity {

    private static final String TAG = HolidayEventsDetailsActivity.class.getSimpleName();
    private static final String HOLIDAY_ACTIVITY = "HolidayEventsDetailsActivity";

    TextView mTxtEventName, mTxtEventDates, mTxtEventDesc, mTxtGalleryHead;
    LinearLayout mGalleryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_events_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.event_details);

        mTxtEventName = (TextView) findViewById(R.id.txtEventName);
        mTxtEventDates = (TextView) findViewById(R.id.txtEventDates);
        mTxtEventDesc = (TextView) findViewById(R.id.txtEventDesc);
        mTxtGalleryHead = (TextView) findViewById(R.id.txtGalleryHead);
        mGalleryList = (LinearLayout) findViewById(R.id.galleryList);

        Intent intent = getIntent();
        mTxtEventName.setText(intent.getStringExtra("EventName"));
        String desc = intent.getStringExtra("Desc");
        if (desc != null && desc.trim().length() > 0) {
            mTxtEventDesc.setText(desc);
        } else {
            mTxtEventDesc.setVisibility(View.GONE);
        }
        mTxtEventDates.setText(getDates(intent.getStringExtra("HldDtFrom"), intent.getStringExtra("HldDtTo"),
                intent.getBooleanExtra("IsOneDay", false)));

        int count = intent.getIntExtra("count", 0);
        mTxtGalleryHead.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            final String galleryId = intent.getStringExtra("GalleryId" + i);
            String galleryName = intent.getStringExtra("GalleryNm" + i);
            TextView row = (TextView) inflater.inflate(R.layout.holiday_event_gallery_item, mGalleryList, false);
            row.setText(galleryName != null ? galleryName : getResources().getString(R.string.gallery));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent galleryIntent = new Intent(HolidayEventsDetailsActivity.this, GalleryListActivity.class);
                    galleryIntent.putExtra("GalleryId", galleryId);
                    galleryIntent.putExtra("HolidayEventsDetailsActivity", HOLIDAY_ACTIVITY);
                    startActivity(galleryIntent);
                }
            });
            mGalleryList.addView(row);
        }
    }

    /**
     * "dd-MMM-yyyy" for a one-day event, "from - to" otherwise; an unreadable date gives an empty text.
     */
    private String getDates(String from, String to, boolean isOneDay) {
        MyCamuSimpleDateFormat dbFormat = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        MyCamuSimpleDateFormat showFormat = new MyCamuSimpleDateFormat("dd-MMM-yyyy");
        try {
            String fromText = showFormat.format(dbFormat.parse(from));
            if (isOneDay || to == null) {
                return fromText;
            }
            return fromText + " - " + showFormat.format(dbFormat.parse(to));
        } catch (ParseException | NullPointerException e) {
            Log.d(TAG, "Date parse Exception");
            return "";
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
