/*
 * Hosts the enrollment screens: on creation it sets the layout and places an EnrolledListFragment
 * in the fagLoader container. Its public static fields are state shared across screens;
 * EnrollmentFragment reads PlanID for its requests and, after each load, writes the credit limits,
 * the enroll and withdraw flags and their reasons.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.milevel.camu.mycamuapp.R;

public class StudentEnrollmentActivity extends AppCompatActivity {

    /**
     * Sent as CrsPlan in every subject-list request, so it needs a value before a load starts.
     */
    public static String  PlanID;
    public static int stuCrdts;
    public static  String CnfltCk= "Y";
    public static  int Mcps;
    public static  Integer minCr;
    public static  boolean isFullRegAllowed =true;
    public static  boolean isOthRegAllowed  =true;
    public static  boolean canEnroll        =true;
    public static  boolean isCanEnrollInCycle        =true;
    public static  boolean canWithdraw      =true;
    public static  boolean impact;
    public static  String reason, reasonWithdraw, enrollInfoMsg;
    public static  boolean canCancelWarn;
    public static  String cancelWarnReason;
    public static  String infoMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_enrollment);
        loadEnrolledListFragment();
    }

    private void loadEnrolledListFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container holds before adding the new one.
        transaction.replace(R.id.fagLoader, new EnrolledListFragment());
        transaction.commit();
    }

}
