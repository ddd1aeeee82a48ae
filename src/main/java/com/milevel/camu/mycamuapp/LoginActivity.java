/*
 * Decides at start-up whether to restore a saved session, forward an already logged-in user, or
 * show the sign-in and register tabs. onCreate reads the stored user, progressions and
 * force-update flag from the "session" preferences, and doAutoLogIn loads them into
 * MyCamuApplication when a user is stored. launchToBeNotifiedActivity then opens MainActivity or,
 * for launches carrying pageToGo, the matching screen, copies the extras it needs and finishes
 * this activity. A SuccessLoginEvent from the sign-in tab triggers the same launch, and a
 * RegistrationSuccessEvent turns the pager back to sign-in.
 */
package com.milevel.camu.mycamuapp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milevel.camu.mycamuapp.adapters.LoginPagerAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.Student;
import com.milevel.camu.mycamuapp.core.User;
import com.milevel.camu.mycamuapp.events.RegistrationSuccessEvent;
import com.milevel.camu.mycamuapp.events.SuccessLoginEvent;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.ui.widget.SlidingTabLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements SignInFragment.OnFragmentInteractionListener, RegisterFragment.OnFragmentInteractionListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private boolean appForceUpdate;
    private String userData;
    private String stuProg;
    private TextView txtInstName;
    private ImageView imgInstLogo;
    private ShimmerFrameLayout shimmer_view_container;
    Toolbar toolbar;

    LoginPagerAdapter adapter;
    ViewPager pager;
    SlidingTabLayout tabs;

    MyCamuApplication myCamuApp=MyCamuApplication.getInstance();

    /**
     * Tab titles in pager order, sign-in at index 0 and register at index 1; Numboftabs must match
     * the array length.
     */
    CharSequence Titles[] = {myCamuApp.getResources().getString(R.string.title_activity_login),myCamuApp.getResources().getString(R.string.title_activity_register)};
    int Numboftabs =2;
    String pageToGo;

    View supportLayout;
    View splashLayout;
    View layoutPoweredBy;

    private AccountManager accountManager;
    private Account account;
    /**
     * True when the launching intent carries a pageToGo extra, as when the app is opened from a
     * notification.
     */
    boolean launchedByNotif=false;

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        imgInstLogo = (ImageView) findViewById(R.id.imgInstLogo);
        txtInstName = (TextView) findViewById(R.id.txtInstName);
        shimmer_view_container = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        splashLayout = findViewById(R.id.splashLayout);
        layoutPoweredBy = findViewById(R.id.layoutPoweredBy);
        supportLayout = findViewById(R.id.supportLayout);
        TextView helpTextMail = (TextView) findViewById(R.id.tVHelpTextMail);
        helpTextMail.setText(Html.fromHtml(getString(R.string.msg_support_mail)));
        helpTextMail.setMovementMethod(LinkMovementMethod.getInstance());

        launchedByNotif=(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("pageToGo"))?true:false;
        SharedPreferences prefs = myCamuApp.getSharedPreferences("session",MODE_PRIVATE);

        // JSON saved by an earlier session; a missing current_user means there is no stored login
        // to restore.
        userData  = prefs.getString("current_user", null);
        stuProg  = prefs.getString("current_progressions", null);
        appForceUpdate = prefs.getBoolean("force_update", false);

        // A user already held by the application object skips the splash and launches without
        // delay.
        if (myCamuApp.getCurrentUser() == null) {
            showSplashScreen(true);
            shimmer_view_container.setAutoStart(true);
            // The shimmer lasts 1500 ms, the same delay launchToBeNotifiedActivity waits before
            // leaving an auto-login.
            shimmer_view_container.setDuration(1500);
            shimmer_view_container.setBaseAlpha(0.7f);
            shimmer_view_container.startShimmerAnimation();

            // Without a stored user, the sign-in and register tabs are set up instead.
            if(doAutoLogIn())
            {
                launchToBeNotifiedActivity(true);
            }
            else{

                adapter = new LoginPagerAdapter(getSupportFragmentManager(), Titles, Numboftabs);
                pager = (ViewPager) findViewById(R.id.pager);
                pager.setAdapter(adapter);

                tabs = (SlidingTabLayout) findViewById(R.id.tabs);
                tabs.setDistributeEvenly(true);

                // Setting Custom Color for the Scroll bar indicator of the Tab View
                tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {
                        return getResources().getColor(R.color.colorLoginTabsScroll);
                    }
                });
                // Setting the ViewPager For the SlidingTabsLayout
                tabs.setViewPager(pager);

            }

        }else{
            launchToBeNotifiedActivity(false);
        }

        // Stays registered until onDestroy, so login and registration events from the tab
        // fragments reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_boot, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens the preference screen; every item then goes on to the default handling.
        if(item.getItemId()==R.id.settings)
        {
            Intent setting=new Intent(this,PreferenceSettingActivity.class);
            startActivity(setting);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds the next screen's intent, adds notification extras when launchedByNotif is set, and
     * starts it; with autoLogIn the start waits 1500 ms behind the splash.
     */
    private void launchToBeNotifiedActivity(boolean autoLogIn) {
        Intent intent=new Intent(this,MainActivity.class);
        if(launchedByNotif)
        {
            pageToGo=getIntent().getExtras().getString("pageToGo");
            // getToLaunchActivity picks the target class; Service launches also get serviceId, and
            // GroupChat launches get title, body, InId, GrpID and GpImId.
            intent=getToLaunchActivity(pageToGo);
            intent.putExtra("pageToGo",pageToGo);
            if(getIntent().getExtras().getString("pageToGo").equals("Service"))
            {
                intent.putExtra("serviceId",getIntent().getExtras().getString("serviceId"));
            }
            if(getIntent().getExtras().getString("pageToGo").equals("GroupChat"))
            {
                intent.putExtra("title",getIntent().getExtras().getString("title"));
                intent.putExtra("body",getIntent().getExtras().getString("body"));
                intent.putExtra("InId",getIntent().getExtras().getString("InId"));
                intent.putExtra("GrpID",getIntent().getExtras().getString("GrpID"));
                intent.putExtra("GpImId",getIntent().getExtras().getString("GpImId"));
            }
            // The pageToGo extra is removed from this activity's own intent once it has been
            // copied.
            getIntent().removeExtra("pageToGo");
        }
        if (autoLogIn) {
            showSplashScreen(true);
            final Intent homeIntent = intent;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(homeIntent);
                    // finish takes the login screen off the back stack, so Back from the next
                    // screen does not return here.
                    finish();
                }
            }, 1500);
        }else{
            startActivity(intent);
            finish();
        }

    }
    /**
     * Maps a page name to a target screen: GroupChat opens MessageListActivity, Service opens
     * ServiceDetailsActivity, and Message, Notifications, Assignment or any other name open
     * MainActivity. For example, Assignment becomes 2, and case 2 maps to MainActivity.
     */
    private Intent getToLaunchActivity(String toBeNotifiedPage)
    {
        int intToBeNotifiedPage=-1;
        switch (toBeNotifiedPage)
        {
            case "Message":
                intToBeNotifiedPage=0;
                break;

            case "Notifications":
                intToBeNotifiedPage=1;

                break;
            case "Assignment":
                intToBeNotifiedPage=2;

                break;
            case "GroupChat":
                intToBeNotifiedPage=3;

                break;
            case "Service":
                intToBeNotifiedPage=4;

                break;
        }


        Intent intent=new Intent(this,MainActivity.class);
        switch (intToBeNotifiedPage)
        {
            case 0:
                intent =new Intent(this,MainActivity.class);
                break;
            case 1:
                intent =new Intent(this,MainActivity.class);
                break;
            case 2:
                intent =new Intent(this,MainActivity.class);
                break;
            case 3:
                intent =new Intent(this,MessageListActivity.class);
                break;
            case 4:
                intent =new Intent(this,ServiceDetailsActivity.class);
                break;
            default:
        }
        return intent;
    }
    public void onEvent(SuccessLoginEvent myEvent) {


        launchToBeNotifiedActivity(true);

    }





    public void onEvent(RegistrationSuccessEvent myEvent) {

        // Switch the view pager back to the first (sign-in) page.
        pager.setCurrentItem(0,true);

    }

    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * With show true, loads the institution logo and name saved in the session preferences and
     * shows only the splash. With false, shows the toolbar and support text, plus the powered-by
     * line when the shouldShowPoweredBy resource is true.
     */
    public void showSplashScreen(boolean show) {
        if (show) {
            try {

                SharedPreferences prefs = myCamuApp.getSharedPreferences("session",MODE_PRIVATE);
                String logoName  = prefs.getString("mycamu_inst_logo", null);
                String instName  = prefs.getString("mycamu_inst_name", null);
                // The bundled logo is used when no logo name is stored or the named file is
                // missing from app-private storage.
                if (logoName != null) {
                    Context context = getApplicationContext();
                    File file = context.getFileStreamPath(logoName);
                    if(file.exists()) {
                        Bitmap b = loadImageBitmap(this, logoName);
                        imgInstLogo.setImageBitmap(b);
                    }else{
                        imgInstLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                    }
                }else{
                    imgInstLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo));
                }
                if (instName != null) {
                    txtInstName.setText(instName);
                }
            }catch (Exception ex)
            {
                // Any error while loading the branding is swallowed, and the visibility changes
                // below still run.
                ex.getStackTrace();
            }


            splashLayout.setVisibility(View.VISIBLE);
            supportLayout.setVisibility(View.GONE);
            layoutPoweredBy.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else {
            splashLayout.setVisibility(View.GONE);

            toolbar.setVisibility(View.VISIBLE);
            supportLayout.setVisibility(View.VISIBLE);

            if(this.getResources().getBoolean(R.bool.shouldShowPoweredBy)) {
                layoutPoweredBy.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Decodes a file from the app's private files directory; returns null when opening or decoding
     * fails, which leaves the logo view empty.
     */
    public Bitmap loadImageBitmap(Context context, String imageName) {
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            fiStream    = context.openFileInput(imageName);
            bitmap      = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Restores the session into MyCamuApplication from the stored JSON and returns true whenever a
     * user string was stored. The student is set only when the user's list has a non-null first
     * entry, and the progressions only when they were stored.
     */
    public boolean doAutoLogIn() {
        if (userData != null) {
            Gson gson = new Gson();
            User user = gson.fromJson(userData, User.class);
            myCamuApp.setCurrentUser(user);
            if (user != null && user.getStudent() != null && !user.getStudent().isEmpty() && user.getStudent().get(0) != null) {
                myCamuApp.setCurrentStudent((Student) user.getStudent().get(0));
            }
            if(stuProg!=null)
            {
                Type listType = new TypeToken<List<Progression>>(){}.getType();
                List<Progression> progressions = gson.fromJson(stuProg, listType);
                myCamuApp.setProgressions(progressions);

            }
            // The application's force-update flag takes the stored value, false when none was
            // saved.
            if(appForceUpdate)
                myCamuApp.setForceUpdate(appForceUpdate);
            else myCamuApp.setForceUpdate(appForceUpdate);

            return true;
        }else{
            return false;
        }
    }
}
