/*
 * Shows a student's profile and lets the student edit the fields the server marks editable, then
 * sends the edits back. Loading runs as a chain: initializeVars starts GetBloodGroup, its success
 * starts CheckUpdateStatus, and that result picks either the server's pending edit or the local
 * progression record to fill the form. Edit and save clicks switch widgets between view and edit
 * mode, and save posts a body built by getProfileUpdateObj. A picked photo is previewed, written
 * to a JPEG file and uploaded, and its returned id is kept for the next save.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.BldGrpData;
import com.milevel.camu.mycamuapp.models.BloodGroups;
import com.milevel.camu.mycamuapp.models.CommunityCategory;
import com.milevel.camu.mycamuapp.models.EditableFields;
import com.milevel.camu.mycamuapp.models.ProfileUpdater;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.MyCamuSimpleDateFormat;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps all screen state in fields shared between the click handlers and the AsyncTask inner
 * classes; the tasks write several of them in doInBackground and the UI-thread code reads them
 * afterwards.
 */
public class StudentProfileActivity extends AppCompatActivity {

    private MyCamuApplication mycamu;
    private User currentUser;

    private TextView sbloodgrp, sdob, edtCmnty, txtMotNa, txtFatNa, txtAdmno, txtRollno, txtClg, txtDegree, txtReligion;
    private EditText sname, semail, sAddrL1, sAddrL2, sAddrL3, sTelNo, sMobNo;
    private ImageView btnBack, btnEdit, proPic, btnEditPic;
    private TextView btnSave, updateOrNot, noRecordsFound;
    /**
     * Read once in initializeVars. It supplies the ids for every request and the read-only fields,
     * and it is the display source when no update is pending. If it is null, GetBloodGroup throws
     * on its first read and the chain stops with an error alert.
     */
    private Progression progression;
    /**
     * Blood groups in the order given to the spinner adapter, so a spinner position equals an
     * index here. Null until GetBloodGroup succeeds.
     */
    private List<BloodGroups> spinnerList;
    /**
     * Display texts built in the same order as spinnerList and communityCategoryList, one list per
     * spinner adapter.
     */
    private List<String> spinnerArrayList, communitySpinnerArrayList;
    private BldGrpWrapper bldGrpWrapper;
    /**
     * Per-field edit permissions taken from the in-progress reply. It stays null until
     * CheckUpdateStatus parses data, and the edit button is only made visible when it is non-null.
     */
    private EditableFields isEditable;
    private Spinner bldGrpSpinner, communitySpinner;
    /**
     * Dialog context for the tasks. It is assigned after initializeVars starts GetBloodGroup, but
     * the first use is in CheckUpdateStatus.onPreExecute, which runs from a UI-thread callback
     * after onCreate has returned.
     */
    private Activity thisActivity;
    /**
     * Reset to a fresh object in both tasks' onPreExecute and replaced with the built request body
     * in UpdateDetailRequest.
     */
    private ProfileUpdater profileUpdater;
    /**
     * Parsed in-progress reply. Its data serves as the pending profile values, the edit
     * permissions and the source of the community list.
     */
    private ProfDetailsWrapper PendingDetails;
    private View bottomView;
    /**
     * Reply of the latest ok photo upload; getProfileUpdateObj sends its id as the photo.
     */
    private UploadWrapper uploadWrapper;
    private List<CommunityCategory> communityCategoryList;
    /**
     * Set to true by CheckUpdateStatus only when the reply's approval status is P; it decides
     * which source fills the form.
     */
    private Boolean updatePending = true;
    /**
     * Set to true only when the reply's EditSt is Y and permissions were parsed; it controls the
     * edit button.
     */
    private  Boolean editButtonEnabled = false;
    private Constants constants;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);
        // Binds the views and starts the first background request, which runs on the thread pool
        // while onCreate continues.
        initializeVars();
        thisActivity = this;
    }

    /**
     * Looks up every view, the current progression and the current user, then starts the
     * blood-group fetch that heads the loading chain. The fetch is started last because its
     * doInBackground reads constants and progression, which must already be assigned.
     */
    public void initializeVars(){
        btnEdit = findViewById(R.id.imgEdit);
        btnSave = findViewById(R.id.txtsave);
        btnEditPic = findViewById(R.id.imgEditPic);
        mycamu = MyCamuApplication.getInstance();
        constants = new Constants();
        progression = mycamu.getProgessionForCurrentStudent();
        currentUser = mycamu.getCurrentUser();

        sname = findViewById(R.id.txtstudentname);
        txtDegree = findViewById(R.id.txtdegree);
        txtClg = findViewById(R.id.txtcollage);
        sdob = findViewById(R.id.txtdob);
        sbloodgrp = findViewById(R.id.txtbloodgroup);
        bldGrpSpinner = findViewById(R.id.dropdownbloodgroup);
        semail = findViewById(R.id.txtemail);
        btnBack = findViewById(R.id.txtback);
        proPic = findViewById(R.id.imgProfilePic);
        txtFatNa = findViewById(R.id.txtfathername);
        txtMotNa = findViewById(R.id.txtmothername);
        edtCmnty = findViewById(R.id.txtcommunity);
        txtReligion = findViewById(R.id.txtreligion);
        sTelNo = findViewById(R.id.txtphoneno);
        sMobNo = findViewById(R.id.txtmobileno);
        sAddrL1 = findViewById(R.id.txtaddrl1);
        sAddrL2 = findViewById(R.id.txtaddrl2);
        sAddrL3 = findViewById(R.id.txtaddrl3);
        txtAdmno = findViewById(R.id.txtadminnum);
        txtRollno = findViewById(R.id.txtrollnum);
        updateOrNot = findViewById(R.id.update_or_not);
        noRecordsFound = findViewById(R.id.no_records_found);
        bottomView = findViewById(R.id.bottomView);
        communitySpinner = findViewById(R.id.dropdowncommunity);

        GetBloodGroup bldGroup = new GetBloodGroup();
        bldGroup.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Called only from GetBloodGroup's success path, so spinnerList is loaded before either fill
     * method tries to turn a blood-group code into text.
     */
    public void checkUpdatePending(){
        new CheckUpdateStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the server timestamp and returns the day, abbreviated month and four-digit year
     * joined by dashes. That is the form the txtdob click and getProfileUpdateObj parse back. The
     * trailing Z is matched as a literal, so the time is read in the device zone and the calendar
     * day does not shift. A null or unparsable input lands in the catch and returns null, and each
     * caller then leaves the date view unchanged.
     */
    public String setDobText(String dob){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try{
            Date convertedDate = sdf.parse(dob);
            SimpleDateFormat sdfNewFormat = new SimpleDateFormat("dd-MMM-yyyy");
            return sdfNewFormat.format(convertedDate);
        }catch(Exception e){

        }
        return null;
    }

    /**
     * Shows the text of the first group whose code equals the given code. With no match the view
     * keeps its current text.
     */
    public void setBloodGrpText(String code){
        for(BloodGroups groups : spinnerList){
            if(groups.getCode().equals(code)){
                sbloodgrp.setText(groups.getText());
                break;
            }
        }
    }

    /**
     * Shows the category text for the given id. The loop has no break, so if ids repeat the last
     * match wins; with no match the view is unchanged.
     */
    public void setCommunityCategoryText(String id){
        for(CommunityCategory category:communityCategoryList){
            if(category.get_id().equals(id)){
                edtCmnty.setText(category.getCtgry());
            }
        }
    }

    /**
     * Fills the form from the server's pending edit instead of the local record and shows the
     * pending notice and bottom bar. Read-only fields still come from progression through
     * setNonEditableFields. Each editable value is written only when present, so a missing field
     * keeps whatever text the view already holds. The blood-group and community lookups run only
     * after their lists have loaded, because both translate a stored code or id into display text.
     */
    public void setPendingProfileDetails(){
        setNonEditableFields();
        if(PendingDetails != null && PendingDetails.getOutput() != null && PendingDetails.getOutput().getData() != null) {
            updateOrNot.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            //setting profile pic from pending details
            setUserPhoto(PendingDetails.getOutput().getData().getPhotoImgID());
            if (PendingDetails.getOutput().getData().getFNa() != null) {
                sname.setText(PendingDetails.getOutput().getData().getFNa());
            }
            String date = null;
            if (PendingDetails != null && PendingDetails.getOutput() != null && PendingDetails.getOutput().getData() != null && PendingDetails.getOutput().getData().getDOB() != null) {
                date = setDobText(PendingDetails.getOutput().getData().getDOB());
            }
            if (date != null) {
                sdob.setText(date);
            }
            String bloodGroup = PendingDetails.getOutput().getData().getBloGp();
            // An empty or missing list skips the lookup, leaving the blood-group text as it was.
            if (spinnerList != null && spinnerList.size() > 0) {
                setBloodGrpText(bloodGroup);
            }
            if (PendingDetails.getOutput().getData().getCnAdTel() != null) {
                sTelNo.setText(PendingDetails.getOutput().getData().getCnAdTel());
            }
            if (PendingDetails.getOutput().getData().getCnAdMob() != null) {
                sMobNo.setText(PendingDetails.getOutput().getData().getCnAdMob());
            }
            if (PendingDetails.getOutput().getData().getCnEmail() != null) {
                semail.setText(PendingDetails.getOutput().getData().getCnEmail());
            }
            if (PendingDetails.getOutput().getData().getCnAdL1() != null) {
                sAddrL1.setText(PendingDetails.getOutput().getData().getCnAdL1());
            }
            if (PendingDetails.getOutput().getData().getCnAdL2() != null) {
                sAddrL2.setText(PendingDetails.getOutput().getData().getCnAdL2());
            }
            if (PendingDetails.getOutput().getData().getCnAdL3() != null) {
                sAddrL3.setText(PendingDetails.getOutput().getData().getCnAdL3());
            }
            String communityCategory = PendingDetails.getOutput().getData().getCmnty();
            if (communityCategoryList != null && communityCategoryList.size() > 0) {
                setCommunityCategoryText(communityCategory);
            }
        }else{
            shwNoRecordsTxt();
            shwInfo(R.string.err_oops_something_went_wrong);
        }
    }

    /**
     * Fills the form from progression when no update is pending and hides the pending notice. The
     * photo id comes from the current student rather than from progression. As in the pending
     * path, each field is written only when non-null, and the code lookups wait for their lists.
     */
    public void setProfileDetails(){
        setNonEditableFields();
        if(progression!=null) {
            updateOrNot.setVisibility(View.GONE);
            //setting profile pic from current student
            if (mycamu != null && mycamu.getCurrentStudent() != null) {
                setUserPhoto(mycamu.getCurrentStudent().getPhotoImgID());
            }
            if (progression.getFNa()!= null)
                sname.setText(progression.getFNa());
            String date = null;
            if (progression.getDOB()!= null) {
                date = setDobText(progression.getDOB());
            }
            if (date != null) {
                sdob.setText(date);
            }
            if (progression.getBloGp()!= null) {
                if (spinnerList != null && spinnerList.size() > 0) {
                    setBloodGrpText(progression.getBloGp());
                }
            }
            if (progression.getCnAdTel()!= null)
                sTelNo.setText(progression.getCnAdTel());
            if (progression.getCnAdMob()!= null)
                sMobNo.setText(progression.getCnAdMob());
            if (progression.getCnEmail()!= null)
                semail.setText(progression.getCnEmail());
            if (progression.getCnAdL1()!= null)
                sAddrL1.setText(progression.getCnAdL1());
            if (progression.getCnAdL2()!= null)
                sAddrL2.setText(progression.getCnAdL2());
            if (progression.getCnAdL3()!= null)
                sAddrL3.setText(progression.getCnAdL3());
            // The community value is an id, translated to category text only when the category
            // list arrived with the in-progress reply.
            if (progression.getComntyCtgry()!= null) {
                if (communityCategoryList != null && communityCategoryList.size() > 0) {
                    setCommunityCategoryText(progression.getComntyCtgry());
                }
            }
        }else{
            shwNoRecordsTxt();
            shwInfo(R.string.err_oops_something_went_wrong);
        }
    }

    /**
     * Writes the read-only fields from progression, and both fill paths call it first. The degree
     * line joins course, semester and section names with comma and space. It is written only when
     * the course name is present.
     */
    private void setNonEditableFields(){
        if(progression!=null) {
            if (progression.getCrName() != null) {
                txtDegree.setText(String.format("%s, %s, %s", progression.getCrName(), progression.getSemName(), progression.getSecName()));
            }
            if (progression.getInName() != null) {
                txtClg.setText(progression.getInName());
            }
            if (progression.getAdmNum() != null) {
                txtAdmno.setText(progression.getAdmNum());
            }
            if (progression.getAplnNum() != null) {
                txtRollno.setText(progression.getAplnNum());
            }
            if (progression.getFatNa()!= null)
                txtFatNa.setText(progression.getFatNa());
            if (progression.getMotNa()!= null)
                txtMotNa.setText(progression.getMotNa());
            if (progression.getRlig()!= null)
                txtReligion.setText(progression.getRlig());
        }
    }

    public void shwNoRecordsTxt(){
        noRecordsFound.setVisibility(View.VISIBLE);
    }

    /**
     * Picasso loads the image from the attachment base URL with the id appended. A null or empty
     * id loads the bundled placeholder instead, fitted to the view's size; the remote image is not
     * resized.
     */
    public void setUserPhoto(String photoID){
        if (photoID != null && photoID.length()>0) {
            Picasso.with(this).load(constants.getURL_GET_IMAGE_ATTACHMENT() + photoID).into(proPic);
        }else{
            Picasso.with(this).load(R.drawable.profile_pic).fit().into(proPic);
        }
    }

    /**
     * Moves the blood-group spinner to the entry whose text equals the shown text. When the text
     * view is empty, the argument is replaced with the fixed text NSP. The loop has no break, so
     * with duplicate texts the last one is selected. With no match the spinner keeps its position,
     * which is the first entry right after its adapter was set.
     */
    public void getSetBloodgroupOnEdit(String bloodGroup) {

        if (sbloodgrp.getText() == null || sbloodgrp.length() <= 0) {
            bloodGroup = "NSP";
        }

        // Counter kept in step with the adapter, which was built from spinnerList in the same
        // order.
        int i = 0;
        //Select the id from the list whose pre selected value is stored in our textView
        if (spinnerList != null && spinnerList.size() > 0) {
            for (BloodGroups b : spinnerList) {
                String text = b.getText();
                if (text.equals(bloodGroup))
                    bldGrpSpinner.setSelection(i);
                i++;
            }
        }
    }

    /**
     * Selects the community spinner entry whose text equals the given text. Positions match
     * because the adapter was built from communityCategoryList in order. With duplicate texts the
     * last one is selected, and with no match the selection stays where it was.
     */
    public void getSetCommunityOnEdit(String community){
        if (communityCategoryList != null && communityCategoryList.size() > 0) {
            int i=0;
            for(CommunityCategory category:communityCategoryList){
                String text = category.getCtgry();
                if (text.equals(community)){
                    communitySpinner.setSelection(i);
                }
                i++;
            }
        }
    }

    /**
     * Shows a one-button alert for the given string resource. It is skipped while the activity is
     * finishing so no dialog is opened on a closing window.
     */
    public void shwInfo(int infoId) {
        if (!isFinishing()) {
            BottomDialog.Builder builder = new BottomDialog.Builder(this)
                    .setTitle("Alert")
                    .setContent(infoId)
                    .setPositiveText(R.string.reg_ok)
                    .setPositiveBackgroundColorResource(R.color.colorPrimary)
                    .setPositiveTextColorResource(android.R.color.white);
            builder.show();
        }
    }

    /**
     * A data URI is decoded, then re-encoded as JPEG to a new timestamped file in the app cache
     * directory. A "data" extra bitmap is written to a new timestamped file under external Pictures. Returns ""
     * when the intent carries neither, and uploadImage treats that as nothing to upload.
     */
    public String getPictureFilePath(Activity callerActivity, Intent data) {
        String picturePath = "";

        if (data != null) {
            if (data.getData() != null) {
                try {
                    Bitmap bitmap = getBitmapFromUri(data, callerActivity);
                    picturePath = callerActivity.getCacheDir() + File.separator + getDateString() + ".jpg";
                    picturePath = compressBitmapAndStore(bitmap, picturePath);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (data.getExtras() != null && data.getExtras().get("data") != null) {
                // The extra holds the bitmap itself rather than a location, so it is re-encoded to
                // a file here.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                picturePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + getDateString() + ".jpg";
                picturePath = compressBitmapAndStore(bitmap, picturePath);
            }
        }
        return picturePath;
    }

    /**
     * Opens the URI read-only through this activity's content resolver and decodes the whole
     * image. decodeFileDescriptor returns null for data it cannot decode. compressBitmapAndStore
     * then throws on that null, and uploadImage's catch reports it as an error.
     */
    private Bitmap getBitmapFromUri(Intent data, Context context) throws IOException {
        Uri uri = data.getData();
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();

        return image;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 into memory, then writes those bytes to filePath.
     * A failure at any step is only printed and the path is returned anyway, so the caller gets
     * the path whether or not the write succeeded. The bitmap is recycled after the stream closes
     * and must not be drawn afterwards. The preview in onActivityResult decodes its own bitmap, so
     * recycling here does not affect it.
     */
    private String compressBitmapAndStore(Bitmap bitmap, String filePath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(); //creates  a new byte array output stream. The buffer capacity is initially 32 bytes, though its size increases if necessary.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);// compress quality
        byte[] byteArray = stream.toByteArray();  //creates a newly allocated byte array. Its size is the current size of this output stream and the valid contents of the buffer have been copied into it

        File file = new File(filePath);

        try {
            // Creates the file when it is missing. An existing file at the same path is kept and
            // then truncated by the stream opened below.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos != null) {
            try {
                fos.write(byteArray);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                fos.close();
                bitmap.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return filePath;
    }

    /**
     * Gives day, month, two-digit year, hour, minute and second joined by dashes for use as a file
     * name. Two pictures stored within the same second get the same name, and the later one
     * overwrites the earlier.
     */
    private String getDateString() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yy-HH-mm-ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Handles the picker result for request code 100, which the imgEditPic click starts. The
     * picked image is decoded here for the preview and decoded again inside uploadImage for the
     * file. If opening the URI throws, the catch shows the error alert and nothing is uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    Bitmap bitmap = null;
                    try {
                        // try-with-resources closes this stream before the upload opens the same
                        // URI again.
                        try (InputStream in = getContentResolver().openInputStream(selectedImageUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        proPic.setImageBitmap(bitmap);
                        uploadImage(this, imageReturnedIntent);

                    } catch (Exception e) {
                        shwInfo(R.string.err_oops_something_went_wrong);
                    }
                }
                break;
        }
    }

    /**
     * Dispatches clicks by view id. Edit enables only the fields isEditable allows. Save returns
     * to view mode and posts the changes. The photo button opens the picker, and the date field
     * opens a date picker seeded from its current text.
     */
    public void onClicksHandler(View view) {

        switch (view.getId()) {
            case R.id.txtback:
                finish();
                break;
            case R.id.imgEdit:
                // isEditable is non-null here, because CheckUpdateStatus makes the edit button
                // visible only when it parsed permissions and EditSt was Y.
                btnEdit.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                if (isEditable.isBloGp()) {
                    bldGrpSpinner.setVisibility(View.VISIBLE);
                    sbloodgrp.setVisibility(View.GONE);
                    // Starts the spinner on the entry matching the text the user was looking at.
                    getSetBloodgroupOnEdit(sbloodgrp.getText().toString());
                }
                if (isEditable.isPropic()) {
                    btnEditPic.setVisibility(View.VISIBLE);
                }
                if (isEditable.isFNa()) {
                    sname.setEnabled(true);
                }
                if (isEditable.isDOB()) {
                    sdob.setEnabled(true);
                }
                if (isEditable.isCnEmail()) {
                    semail.setEnabled(true);
                }
                if (isEditable.isCnAdTel()) {
                    sTelNo.setEnabled(true);
                }
                if (isEditable.isCnAdMob()) {
                    sMobNo.setEnabled(true);
                }
                if (isEditable.isAddrs()) {
                    sAddrL1.setEnabled(true);
                    sAddrL2.setEnabled(true);
                    sAddrL3.setEnabled(true);
                }
                if(isEditable.isCmnty()){
                    communitySpinner.setVisibility(View.VISIBLE);
                    edtCmnty.setVisibility(View.GONE);
                    // Same handoff for community: the spinner replaces the text view and starts on
                    // the entry matching its text.
                    getSetCommunityOnEdit(edtCmnty.getText().toString());
                }
                break;
            case R.id.imgEditPic:

                // Request code 100 must match the case handled in onActivityResult.
                Intent photoPickIntent = new Intent(Intent.ACTION_PICK);
                photoPickIntent.setType("image/*");
                startActivityForResult(photoPickIntent, 100);
                break;
            case R.id.txtdob:
                Date dateObj = null;
                // Keeps the soft keyboard hidden while the date picker is open.
                StudentProfileActivity.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                final Calendar myCalendar = Calendar.getInstance();
                try {
                    SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
                    // Reads back the text written by setDobText. Empty or unparsable text leaves
                    // dateObj null, and the picker then opens on today.
                    dateObj = format1.parse(sdob.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (dateObj != null) {
                    // Copies the parsed fields into the calendar, turning the 1-based month text
                    // into Calendar's 0-based month; month text 03 becomes index 2.
                    myCalendar.set(Integer.parseInt(new SimpleDateFormat("yyyy").format(dateObj)),
                            Integer.parseInt(new SimpleDateFormat("MM").format(dateObj)) - 1,
                            Integer.parseInt(new SimpleDateFormat("dd").format(dateObj)));
                }
                int tYear = myCalendar.get(Calendar.YEAR);
                int tMonth = myCalendar.get(Calendar.MONTH);
                int tDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                // OnDateSetSpinner writes the chosen date back into sdob.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        StudentProfileActivity.this, R.style.DialogTheme,
                        new OnDateSetSpinner(), tYear, tMonth,
                        tDay);
                datePickerDialog.show();
                break;
            case R.id.txtsave:
                // Returns every widget to view mode, including ones that were never enabled,
                // before sending the update.
                btnSave.setVisibility(View.GONE);
                bldGrpSpinner.setVisibility(View.GONE);
                btnEditPic.setVisibility(View.GONE);
                btnEdit.setVisibility(View.VISIBLE);
                sbloodgrp.setVisibility(View.VISIBLE);
                communitySpinner.setVisibility(View.GONE);
                edtCmnty.setVisibility(View.VISIBLE);
                sname.setEnabled(false);
                sdob.setEnabled(false);
                sbloodgrp.setEnabled(false);
                semail.setEnabled(false);
                sTelNo.setEnabled(false);
                sMobNo.setEnabled(false);
                sAddrL1.setEnabled(false);
                sAddrL2.setEnabled(false);
                sAddrL3.setEnabled(false);
                edtCmnty.setEnabled(false);
                // getProfileUpdateObj runs inside this task's doInBackground and reads the widget
                // values there.
                UpdateDetailRequest updateDetailRequest = new UpdateDetailRequest();
                updateDetailRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

        }
    }

    /**
     * Converts the picker's day, 0-based month and year into the server timestamp form and passes
     * it through setDobText. That way the field shows the same day, abbreviated month and year
     * form as dates from the server. For example, day 5, monthOfYear 2 and year Y give the text
     * 5-3-Y, which the dd-MM-yyyy parser accepts with single digits.
     */
    private class OnDateSetSpinner implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String dt = null;
            try {
                // monthOfYear is 0-based, hence the plus one.
                String dateStr = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                Date newDate = sdf1.parse(dateStr);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dt = sdf2.format(newDate).toString();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (dt != null) {
                sdob.setText(setDobText(dt));
            }
        }
    }

    /**
     * Fetches the institution's blood-group list and, on success, fills the spinner and starts the
     * in-progress check. Result codes are 0 on success, 2 on a non-ok reply or any exception, and
     * -1 with no network. Only the success path continues the chain, so a failure here leaves the
     * form unfilled and the edit button hidden.
     */
    class GetBloodGroup extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {

            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // org.json accepts the single-quoted literal, and toString below re-emits it
                    // with double quotes. A null progression throws here and ends in result 2.
                    JSONObject jsonObject = new JSONObject("{'InId':'" + progression.getInId() + "','code':'BLOOD_GROUP'}");
                    HttpRequest req = HttpRequest.post(constants.getPOST_BLOODGROUP_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(jsonObject.toString());

                    if (req.ok()) {
                        String json = req.body();
                        // The reply must have the output.data shape mapped by BldGrpWrapper. A
                        // missing level makes the next line throw, which returns 2.
                        bldGrpWrapper = new Gson().fromJson(json, BldGrpWrapper.class);
                        spinnerList = new ArrayList<>();
                        spinnerList = bldGrpWrapper.getOutput().getData().getCcodes();
                        return 0;
                    } else {
                        return 2;
                    }
                } catch (Exception e) {
                    return 2;
                }

            } else {
                return -1;
            }
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs on the UI thread. It builds the display list from spinnerList and sets the adapter
         * before calling checkUpdatePending, so the spinner is ready before the form can enter
         * edit mode.
         */
        @Override
        protected void onPostExecute(Integer s) {

            if (s == -1)
                shwInfo(R.string.no_network);
            else if (s == 2) {
                shwInfo(R.string.err_oops_something_went_wrong);
            } else {
                spinnerArrayList = new ArrayList<>();
                int j=0;
                if (spinnerList != null && spinnerList.size() > 0) {
                    for (BloodGroups b : spinnerList) {
                        // Index j advances with the loop, so adapter position j maps back to
                        // spinnerList.get(j).
                        spinnerArrayList.add(j, spinnerList.get(j).getText().toString());
                        j++;
                    }
                }
                ArrayAdapter<String> sArrayAdapter = new ArrayAdapter<>
                        (getApplicationContext(), R.layout.spinner_item, spinnerArrayList);
                sArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                bldGrpSpinner.setAdapter(sArrayAdapter);
                checkUpdatePending();
            }
        }
    }

    /**
     * Builds the update request from the form. A field is set only when it is editable and its
     * widget holds text, so untouched or empty fields stay unset. Blood group and community are
     * sent as the code and the id whose display text equals the spinner selection, and the first
     * match wins. This runs on UpdateDetailRequest's background thread, so the text views are
     * updated through runOnUiThread.
     */
    public ProfileUpdater getProfileUpdateObj(){

        // A local object separate from the profileUpdater field; the caller assigns the return
        // value to that field.
        ProfileUpdater profileUpdater = new ProfileUpdater();

        if(progression.getStuID()!=null)
            profileUpdater.set_CmStudID(progression.getStuID());
        if(isEditable.isFNa()) {
            if (sname.getText().length() > 0) {
                profileUpdater.setFNa(sname.getText().toString());
            }
        }
        if(isEditable.isBloGp()) {
            if (spinnerList != null && spinnerList.size() > 0) {
                if(bldGrpSpinner.getSelectedItem().toString()!=null && bldGrpSpinner.getSelectedItem().toString().length()>0){
                final String bldTxt = bldGrpSpinner.getSelectedItem().toString();
                    if (bldTxt != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sbloodgrp.setText(bldTxt);
                            }
                        });
                    }
                    if(bldTxt == null || bldTxt.length()<=0) {
                        bldGrpSpinner.setSelection(0);
                    }
                    if (spinnerList != null && spinnerList.size() > 0) {
                        for (BloodGroups b : spinnerList) {
                            String text = b.getText();
                            // Maps the selected display text back to the stored code; the first
                            // entry whose text equals bldTxt supplies the code sent.
                            if (text.equals(bldTxt)) {
                                profileUpdater.setBloGp(b.getCode());
                                break;
                            }
                        }
                    }
                }
            }
        }
        if(isEditable.isCmnty()) {
            if (communityCategoryList != null && communityCategoryList.size() > 0) {
                if(communitySpinner.getSelectedItem().toString()!=null && communitySpinner.getSelectedItem().toString().length()>0){
                final String cmntyTxt = communitySpinner.getSelectedItem().toString();
                    if (cmntyTxt != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                edtCmnty.setText(cmntyTxt);
                            }
                        });
                    }
                    if(cmntyTxt == null || cmntyTxt.length()<=0) {
                        communitySpinner.setSelection(0);
                    }
                    if (communityCategoryList != null && communityCategoryList.size() > 0) {
                        for (CommunityCategory c : communityCategoryList) {
                            String text = c.getCtgry();
                            if (text.equals(cmntyTxt)) {
                                // Sends the category id, not its text, mirroring
                                // setCommunityCategoryText, which turns an id into text.
                                profileUpdater.setCmnty(c.get_id());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Each contact field is added only when editable and non-empty, so clearing a field leaves
        // it unset rather than sending empty text.
        if(isEditable.isCnAdTel() && sTelNo.getText().length()>0) {
            profileUpdater.setCnAdTel(sTelNo.getText().toString());
        }
        if(isEditable.isCnAdMob() && sMobNo.getText().length()>0) {
            profileUpdater.setCnAdMob(sMobNo.getText().toString());
        }
        if(isEditable.isCnEmail() && semail.getText().toString().length()>0) {
            profileUpdater.setCnEmail(semail.getText().toString());
        }
        if(isEditable.isAddrs() && sAddrL1.getText().length()>0) {
            profileUpdater.setCnAdL1(sAddrL1.getText().toString());
        }
        if(isEditable.isAddrs() && sAddrL2.getText().length()>0) {
            profileUpdater.setCnAdL2(sAddrL2.getText().toString());
        }
        if(isEditable.isAddrs() && sAddrL3.getText().length()>0) {
            profileUpdater.setCnAdL3(sAddrL3.getText().toString());
        }
        // An id from an ok upload in this session is used when photos are editable. Otherwise the
        // current student's existing photo id is sent again, so saving without a new picture keeps
        // the old one.
        if(isEditable.isPropic() && uploadWrapper != null && uploadWrapper.getOutput().getData().get_id() != null && uploadWrapper.getOutput().getData().get_id().length()>0){
            profileUpdater.setPhotoImgID(uploadWrapper.getOutput().getData().get_id());
        }else{
            if(mycamu.getCurrentStudent().getPhotoImgID() != null && mycamu.getCurrentStudent().getPhotoImgID().length()>0){
                profileUpdater.setPhotoImgID(mycamu.getCurrentStudent().getPhotoImgID());
            }
        }
        // The institution id is sent whenever progression has a non-empty one, whether or not any
        // field changed.
        if(progression.getInId() != null && progression.getInId().length()>0){
            profileUpdater.setInId(progression.getInId());
        }
        // The field holds the dd-MMM-yyyy text from setDobText. It is parsed back and formatted
        // with MyCamuSimpleDateFormat using the timestamp pattern. A parse failure leaves the date
        // unset.
        if(isEditable.isDOB() && sdob.getText().length() > 0){
            try {
                SimpleDateFormat sdf1 = new MyCamuSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
                Date d1 = sdf2.parse(sdob.getText().toString());
                profileUpdater.setDOB(sdf1.format(d1));
            }catch (Exception e){
            }
        }

        return profileUpdater;
    }

    /**
     * Runs on the default serial executor, unlike the other tasks here. An upload that throws is
     * reported; a non-ok reply is not. uploadWrapper is replaced only on an ok reply, so an earlier upload's id can
     * remain.
     */
    public void uploadImage(final Activity activity,final Intent intent){

        new AsyncTask<Void, Void, Boolean>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(true);
                dialog.setMessage("uploading...");
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Without network, the network helper is called with the activity and false is
                // returned, and onPostExecute does not report a false result.
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        // Decoding and JPEG encoding run here on the background thread before the
                        // multipart request is built.
                        String filePath = getPictureFilePath(activity, intent);
                        if (filePath != null && filePath.length() > 0) {
                            HttpRequest req = HttpRequest.post(constants.getPOST_IMAGE_ATTACHMENT_UPLOAD_URL())
                                    .header("token", "YOUR_API_TOKEN");

                            File file1 = new File(filePath);
                            // Sends the file as a multipart part named file under its own file
                            // name.
                            req.part("file", file1.getName(), file1);

                            if (req.ok()) {
                                String json = req.body();
                                uploadWrapper = new Gson().fromJson(json, UploadWrapper.class);
                            }
                            // Returns true whether or not the reply was ok. onPostExecute uses
                            // the result to dismiss the dialog and to report an exception.
                            return true;
                        } else {
                            // An empty path means no bitmap was written, so nothing is sent and no
                            // alert follows.
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Null marks an exception, the only outcome onPostExecute reports.
                        return null;
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);
                // The dismiss is skipped while the activity is finishing.
                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
                if (success == null) {
                    shwInfo(R.string.err_oops_something_went_wrong);
                }
            }
        }.execute();

    }

    /**
     * Gson maps the blood-group reply's output.data through this class and BldGrpOutput. Field
     * names have to equal the JSON keys, because no naming annotations are used.
     */
    public class BldGrpWrapper {
        BldGrpOutput output;

        public BldGrpOutput getOutput() {
            return output;
        }

        public void setOutput(BldGrpOutput output) {
            this.output = output;
        }
    }

    public class BldGrpOutput {
        BldGrpData data;
        public BldGrpData getData() {
            return data;
        }

        public void setData(BldGrpData data) {
            this.data = data;
        }
    }

    /**
     * Mapping for the in-progress reply. Its data is read as a ProfileUpdater, so that one type
     * carries the pending values along with the edit flags, approval status and community list.
     */
    public class ProfDetailsWrapper {
        ProfOutput output;

        public ProfOutput getOutput() {
            return output;
        }

        public void setOutput(ProfOutput output) {
            this.output = output;
        }
    }

    public class ProfOutput {
        ProfileUpdater data;

        public ProfileUpdater getData() {
            return data;
        }

        public void setData(ProfileUpdater data) {
            this.data = data;
        }
    }

    /**
     * Mapping for the upload reply, reduced to the stored attachment id at output.data._id.
     */
    public class UploadWrapper {
        UploadOutput output;

        public void setOutput(UploadOutput output){
            this.output = output;
        }

        public UploadOutput getOutput(){
            return this.output;
        }
    }

    public class UploadOutput {
        UploadData data;
        public void setData(UploadData data){this.data = data;}
        public UploadData getData(){return this.data;}
    }

    public class UploadData {
        String _id;
        public String get_id(){return _id;}
        public void set_id(String _id){this._id = _id;}
    }

    /**
     * Sends the built ProfileUpdater as JSON to the update endpoint behind a spinner dialog that a
     * touch outside does not close. Result codes are 1 on an ok reply, 3 on a non-ok reply or
     * exception, and 2 with no network. On success the pending notice and bottom bar are shown,
     * the same display the form uses when an update is pending.
     */
    class UpdateDetailRequest extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            try {
                    super.onPreExecute();
                // Clears the shared field; doInBackground replaces it with the built request.
                profileUpdater = new ProfileUpdater();
                dialog = new ProgressDialog(thisActivity, R.style.DialogTheme);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }catch (Exception e){
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }


        @Override
        protected Integer doInBackground(String... strings) {
            if (NetworkUtil.isInternetAvailable()) {
                try{
                    Constants constants = new Constants();
                    profileUpdater = getProfileUpdateObj();
                    Gson gson = new Gson();
                    // Gson's default settings leave out fields that are null, so fields
                    // getProfileUpdateObj left unset do not appear in the body.
                    String req = gson.toJson(profileUpdater, ProfileUpdater.class);
                     HttpRequest req2 = HttpRequest.post(constants.getPOST_STUDENT_UPDATE())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(req);
                    if(req2.ok()){
                        return 1;
                    }else{
                        return 3;
                    }

                }catch (Exception e){
                return 3;
            }}else
                return 2;
        }

        @Override
        protected void onPostExecute(Integer s) {
            if (dialog != null && dialog.isShowing() && !thisActivity.isFinishing()) {
                dialog.dismiss();
            }
            // The codes are distinct, so at most one of the three branches runs.
            if (s == 1) {
                updateOrNot.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                shwInfo(R.string.save_success_info);
            }if(s==2)
                shwInfo(R.string.no_network);
            if(s==3)
                shwInfo(R.string.err_oops_something_went_wrong);
        }
    }

    /**
     * Asks whether an edit is awaiting approval. From the same reply it takes the edit
     * permissions, the EditSt flag and the community list. Result codes are 0 on an ok or non-ok
     * reply, 2 on any exception, and -1 with no network. A non-ok reply still returns 0 with
     * updatePending false, so the form falls back to progression.
     */
    class CheckUpdateStatus extends AsyncTask<String, Integer, Integer> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                profileUpdater = new ProfileUpdater();
                dialog = new ProgressDialog(thisActivity, R.style.DialogTheme);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage("Loading. Please wait...");
                dialog.setIndeterminate(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }catch (Exception e){
                shwInfo(R.string.err_oops_something_went_wrong);
            }
        }

        @Override
        protected Integer doInBackground(String... strings) {

            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The body carries the student id, institution id and login type; org.json
                    // re-emits the single-quoted literal with double quotes.
                    JSONObject jsonObject = new JSONObject("{'_id':'" + progression.getStuID() + "','InId':'" + progression.getInId() + "','LoginType':'" + currentUser.getType() + "'}");

                    HttpRequest req = HttpRequest.post(constants.getPOST_STUDENT_UPDATE_INPROGRESS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(jsonObject.toString());

                    if (req.ok()) {
                        String json = req.body();
                        PendingDetails = new Gson().fromJson(json, ProfDetailsWrapper.class);
                        // The reply is parsed a second time as a raw JSONObject to read EditSt.
                        // getString throws when output, data or EditSt is missing, and that ends
                        // in result 2 even though PendingDetails and isEditable may already be
                        // assigned.
                        JSONObject jsonObject1 = new JSONObject(json);

                        if(PendingDetails != null && PendingDetails.getOutput()!=null && PendingDetails.getOutput().getData()!=null) {
                            isEditable = PendingDetails.getOutput().getData().getIsEditable();
                            communityCategoryList = new ArrayList<>();
                            communityCategoryList = PendingDetails.getOutput().getData().getComntyCtgryGrup();
                        }
                        // Editing is allowed only when EditSt is exactly Y and permissions were
                        // parsed.
                        if(jsonObject1.getJSONObject("output").getJSONObject("data").getString("EditSt").equals("Y") && isEditable != null){
                            editButtonEnabled = true;
                        }else{
                            editButtonEnabled = false;
                        }
                        if(PendingDetails != null && PendingDetails.getOutput()!=null && PendingDetails.getOutput().getData()!=null) {
                                // AprSt P means pending. N, any other value or a null all count as
                                // not pending.
                                if(PendingDetails.getOutput().getData().getAprSt()!=null && PendingDetails.getOutput().getData().getAprSt().equals("N")){
                                    updatePending = false;
                                }else  if(PendingDetails.getOutput().getData().getAprSt()!=null && PendingDetails.getOutput().getData().getAprSt().equals("P")){
                                    updatePending = true;
                                }else{
                                    updatePending = false;
                                }
                        }else{
                            updatePending = false;
                        }
                        return 0;
                    } else {
                        updatePending = false;
                        return 0;
                    }
                } catch (Exception e) {
                    updatePending = false;
                    return 2;
                }

            } else {
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer s) {
            // The loading dialog is closed before any alert or form fill, and the close is skipped
            // while the activity is finishing.
            if (dialog != null && dialog.isShowing() && !thisActivity.isFinishing()) {
                dialog.dismiss();
            }
            // Only code 0 fills the form; codes 2 and -1 show an alert and leave the form empty.
            if (s == 0) {
                communitySpinnerArrayList = new ArrayList<>();
                if (communityCategoryList != null && communityCategoryList.size() > 0) {
                    int i = 0;
                    for (CommunityCategory communityCategory : communityCategoryList) {
                        // Adapter positions follow communityCategoryList order, which
                        // getSetCommunityOnEdit relies on when it selects by index.
                        communitySpinnerArrayList.add(i, communityCategory.getCtgry().toString());
                        i++;
                    }
                }
                ArrayAdapter<String> communityArrayAdapter = new ArrayAdapter<>
                        (getApplicationContext(), R.layout.spinner_item, communitySpinnerArrayList);
                communityArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                communitySpinner.setAdapter(communityArrayAdapter);
                if(editButtonEnabled){
                    btnEdit.setVisibility(View.VISIBLE);
                }else{
                    btnEdit.setVisibility(View.GONE);
                }
                // Both spinners are loaded by now, so either fill path can turn codes and ids into
                // texts.
                if(updatePending){
                    setPendingProfileDetails();
                }else{
                    setProfileDetails();
                }
            }
            if (s == 2) {
                shwInfo(R.string.err_oops_something_went_wrong);
            }
            if(s==-1)
                shwInfo(R.string.no_network);
        }
    }
}
