/*
 * Shows login preferences from the loginpreference XML, first filling in defaults without
 * overwriting values the user already saved, then asks the application to set its default domain.
 * While the activity lives it listens to the default shared preferences, and on any change it
 * copies the stored "domainpref" into the domain text field.
 */
package com.milevel.camu.mycamuapp;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.milevel.camu.mycamuapp.core.MyCamuApplication;

public class PreferenceSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private MyCamuApplication mycamu=MyCamuApplication.getInstance();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Holo Light is used on API 11 and above, plain Light below; it is set before
        // super.onCreate so the theme applies to this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
        	setTheme(android.R.style.Theme_Holo_Light);
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setTheme(android.R.style.Theme_Holo_Light);
		} else {
			setTheme(android.R.style.Theme_Light);
		}
        super.onCreate(savedInstanceState);
        // Listen for changes to the default shared preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
        //Set default values; this does not override values the user has already set
 		PreferenceManager.setDefaultValues(this, R.xml.loginpreference, false);
        addPreferencesFromResource(R.xml.loginpreference);
        
        mycamu.setDefaultDomain();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate, so the listener does not outlive the activity.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	 public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		 ((EditTextPreference)this.findPreference("domainpref")).setText(sharedPreferences.getString("domainpref", ""));
	 }
	
}
