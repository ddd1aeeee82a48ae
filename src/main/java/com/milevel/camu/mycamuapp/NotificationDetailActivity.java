/*
 * Shows one notification passed in the launching Intent under the serializable extra
 * "notification": title, expiry, linkified content, an attachment card with a coloured type badge,
 * and a header image loaded from the attachment URL. Opening an unread notification reports it as
 * read through ReadStatusUpdater. Tapping the attachment title or the download icon starts a
 * download through DownloadUtil. The chosen mode is kept in shouldViewDownloadedFile so
 * onRequestPermissionsResult can repeat the same request once permission is granted. Back always
 * returns to MainActivity on the notifications page.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.Notification;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.ReadStatusUpdater;
import com.squareup.picasso.Picasso;

public class NotificationDetailActivity extends MyCamuBaseActivity implements View.OnClickListener
{
    private static final String TAG = NotificationDetailActivity.class.getSimpleName();
    private LinearLayout attchmentLayout;
    private TextView atchTittleTxtView;
    private Notification notification;
    private CardView attachCard;
    private TextView txtTitle, txtExpdate, txtContent, txtNoAttachment;
    private ImageView mImageHeader, downloadImageView;
    private FloatingActionButton fabBtn;
    private CoordinatorLayout rootLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView attachTitle;
    private ImageView attachImg;
    private NestedScrollView nestedScrollView;
    private TextView txtAttachmentHeader;
    /**
     * Supplies the attachment base URL used both for the header image and for downloads, so both
     * hit the same address for a given attachment id.
     */
    private Constants constants = new Constants();
    /**
     * Used only in onBackPressed to read the notifications menu label.
     */
    MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Each level is checked because an Intent can arrive with no extras, or with extras
        // lacking the key; in either case notification stays null.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("notification")) {
                    notification = (Notification) getIntent().getExtras().getSerializable("notification");
                }
            }
        }

        // Returning here leaves the inflated layout unbound, with no listeners set. Everything
        // below assumes notification is non-null.
        if (notification == null)
            return;

        txtTitle = findViewById(R.id.txtTitle);
        txtExpdate = findViewById(R.id.txtDueDate);
        txtContent = findViewById(R.id.txtContent);
        fabBtn = findViewById(R.id.fabBtn);
        txtNoAttachment = findViewById(R.id.txtNoAttachment);
        rootLayout = findViewById(R.id.rootLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsingToolbarLayout);
        nestedScrollView = findViewById(R.id.notification_content_scrollView);
        txtAttachmentHeader = findViewById(R.id.attchmentHeader);

        attchmentLayout = findViewById(R.id.attchmentLayout);
        attachTitle = findViewById(R.id.title);
        attachImg = findViewById(R.id.card_view_square_Img);
        RelativeLayout attach = findViewById(R.id.attcard);
        // Looked up inside the attachment card, so this is the view whose id R.id.title is matched
        // in onClick.
        atchTittleTxtView = attach.findViewById(R.id.title);
        downloadImageView = attach.findViewById(R.id.downloadImageView);
        // Both listeners go to this activity's onClick, which tells them apart by view id.
        atchTittleTxtView.setOnClickListener(this);
        downloadImageView.setOnClickListener(this);

        mImageHeader = findViewById(R.id.imageHeader);
        nestedScrollView.setSmoothScrollingEnabled(true);
        nestedScrollView.setScrollbarFadingEnabled(true);

        LinearLayoutManager llManager = new LinearLayoutManager(this);;
        llManager.setOrientation(LinearLayoutManager.VERTICAL);

        attachTitle.setText(notification.getAttachNm());

        ColorGenerator generator = ColorGenerator.MATERIAL;
        // ColorGenerator picks a colour from the key, so notifications with the same attachment
        // type string always get the same badge colour.
        int color1 = generator.getColor(notification.getAttchType());
        // The badge text is the type in upper case, for example "pdf" becomes "PDF". It is drawn
        // on a rounded rectangle with corner radius 5 and a border of 2.
        TextDrawable ic1 = TextDrawable.builder().beginConfig()
                .withBorder(2)
                .fontSize(30)
                .bold()
                .endConfig()
                .buildRoundRect(notification.getAttchType().toUpperCase(), color1, 5);
        attachImg.setImageDrawable(ic1);
        // Called before the null check below; setUserPhoto itself hides the header image when
        // there is no attachment id.
        setUserPhoto(notification.getAttachID());

        // With no attachment, the card is removed from layout (GONE) and the "no attachment" text
        // is shown in its place.
        if (notification.getAttachID() == null) {
            txtNoAttachment.setVisibility(View.VISIBLE);
            attach.setVisibility(View.GONE);
        }

        // Show back button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fabBtn.setImageDrawable(new IconicsDrawable(this, GoogleMaterial.Icon.gmd_attachment).colorRes(R.color.colorPrimaryIcon));

        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the attachment id decides the outcome: with one, the page scrolls to the
                // card and confirms; without one, it just reports that there is none.
                if (notification.getAttachID() != null) {
                    scrollToAttachment();
                    String message = getResources().getString(R.string.message_attachments_found);
                    showSnackBar(rootLayout, message, getResources().getString(R.string.reg_ok));
                } else {
                    showSnackBar(rootLayout, getResources().getString(R.string.message_no_attachments_found), getResources().getString(R.string.reg_ok));
                }
            }
        });

        collapsingToolbarLayout.setTitle(getResources().getString(R.string.notification_details));
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        txtTitle.setText(notification.getTitle());
        txtExpdate.setText(notification.getExpires());
        txtContent.setText(notification.getDescri());
        // Linkify scans the text already set, so it must run after setText. Linkify.ALL makes web
        // addresses, emails, phone numbers and map addresses clickable.
        Linkify.addLinks(txtContent, Linkify.ALL);

        // The flag is compared with the localized R.string.yes, so any other value counts as
        // unread and triggers a read-status update.
        if (!notification.getIsView().equals(getResources().getString(R.string.yes)))
          updateReadStatus();

    }

    private void updateReadStatus() {
        MyCamuApplication app;
        app = MyCamuApplication.getInstance();
        ReadStatusUpdater statusUpdater = new ReadStatusUpdater();
        // Nothing is sent unless both the current user and the current student's progression are
        // available.
        if (app.getProgessionForCurrentStudent() != null && app.getCurrentUser() != null) {
            Progression progession = app.getProgessionForCurrentStudent();
            statusUpdater.updateReadStatus(app.getCurrentUser().get_id(), progession.getStuID(),
                    notification.getCmAnID(), "2");
        }
    }

    /**
     * The URL is the announcement attachment base plus the id. fit() makes Picasso wait until the
     * ImageView has been measured and scales the image to its bounds.
     */
    private void setUserPhoto(String photoDir) {
        if (photoDir != null) {
            Picasso.with(this)
                    .load(constants.getGET_ANNOUNCEMENT_ATTACHMENT_URL() + photoDir)
                    .fit()
                    .into(mImageHeader);
        } else {
            mImageHeader.setVisibility(View.GONE);
        }
    }

    /**
     * The action listener is empty, so tapping the action only dismisses the snackbar, which
     * Snackbar does by default after an action click.
     */
    private void showSnackBar(CoordinatorLayout rootLayout, String actionMessage, String actionName) {
        Snackbar snackbar = Snackbar
                .make(rootLayout, actionMessage, Snackbar.LENGTH_LONG)
                .setAction(actionName, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.show();
    }

    /**
     * Created on the UI thread, so the Handler posts to the main looper. The scroll runs after 100
     * ms and targets attchmentLayout's top offset within its parent.
     */
    private void scrollToAttachment() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.smoothScrollTo(0, attchmentLayout.getTop());
            }
        }, 100);
    }

    /**
     * Remembers whether the last request should open the file, so a retry after a permission grant
     * uses the same mode.
     */
    private boolean shouldViewDownloadedFile;

    /**
     * true means download and then view (title tap); false means download only (icon tap). The "is
     * downloading" snackbar appears as soon as initDownload returns, whatever that call did.
     */
    private void intiFileDownloadAndView(boolean shouldViewDownloadedFile) {
        this.shouldViewDownloadedFile = shouldViewDownloadedFile;
        if (notification != null && notification.getAttachID() != null) {
            String url = constants.getGET_ANNOUNCEMENT_ATTACHMENT_URL() + notification.getAttachID();
            DownloadUtil.initDownload(this, url, notification.getAttachNm(), getResources().getString(R.string.is_downloading), shouldViewDownloadedFile);
            showSnackBar(rootLayout, notification.getAttachNm() + " " + getResources().getString(R.string.is_downloading), getResources().getString(R.string.reg_ok));
        } else {
            showSnackBar(rootLayout, getResources().getString(R.string.unable_to_download), getResources().getString(R.string.reg_ok));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries only for DownloadUtil's request code with the first permission granted. A
        // denial, or an empty result array from a cancelled request, does nothing.
        if (requestCode == DownloadUtil.PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intiFileDownloadAndView(shouldViewDownloadedFile);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two attachment views reach the download path; clicks from any other view id
        // fall through and are ignored.
        switch (v.getId()) {
            case R.id.title:
                intiFileDownloadAndView(true);
                break;
            case R.id.downloadImageView:
                intiFileDownloadAndView(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It opens MainActivity with "pageToGo" set to the notifications menu
        // label, then finishes so this screen is not left behind it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pageToGo", myCamuApp.getResources().getString(R.string.menu_notifications));
        startActivity(intent);
        finish();
    }
}
