/*
 * Activity that shows one sub-chapter's teaching content: it reads three ids from the launching
 * intent, fetches the details as JSON on a background task, and fills text fields plus an
 * attachment list and a possible-question list. The background task writes the subject, chapter
 * and sub-chapter names and the parsed sub-chapter into activity fields, and onPostExecute reads
 * them back on the UI thread. Clicks on an attachment row come back through onItemClick, which
 * records the row and hands a URL and file name to DownloadUtil. The task's integer result selects
 * which snackbar, if any, is shown.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.AttachmentRecyclerAdapter;
import com.milevel.camu.mycamuapp.adapters.PossibleQuestionRecyclerAdapter;
import com.milevel.camu.mycamuapp.animator.CustomRecyclerAnimation;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.models.Attachment;
import com.milevel.camu.mycamuapp.models.SubChapData;
import com.milevel.camu.mycamuapp.util.DownloadUtil;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

/**
 * Implements the adapter's click listener so that attachment row clicks from
 * AttachmentRecyclerAdapter arrive in onItemClick below.
 */
public class ViewSubChapterDetails extends AppCompatActivity implements AttachmentRecyclerAdapter.OnItemClickListener{
    private TextView txtSubject, txtChapter, txtObjective, txtContntSummery, txtContntAbstract, txtTeachActivity, txtLearningActivity, txtAssesmntMethod;
    private TextView txtTechAid, txtReferenceBook, txtWebReference, txtNoAttach, txtNoPosQus;
    private NestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    private RecyclerView posQuestionRecyclerView;
    /**
     * The three ids come from intent extras and form the request path; the three names are filled
     * only by the background task and stay null when the response lacks them.
     */
    private String subNm, chapNm, subChapNm, subChapId, chapId, teachContentId;
    /**
     * Null until a successful response carries a sub-chapter; setData and the download path both
     * read it, so downloads depend on a completed load.
     */
    private SubChapData subChapterData;
    Constants constants = new Constants();
    private AttachmentRecyclerAdapter attachmentRecyclerAdapter;
    private PossibleQuestionRecyclerAdapter questionRecyclerAdapter;
    /**
     * Written by onItemClick just before each download call and read inside
     * intiFileDownloadAndView to pick the attachment.
     */
    private int attachmentPosition;
    /**
     * Remembers whether the last request wanted the file opened after download, so the permission
     * callback can repeat it with the same choice.
     */
    private boolean shouldViewDownloadedFile;
    private ProgressBar progressBar;

    Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private CoordinatorLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sub_chapter_details);
        bindXmlView();
        // The "-" title is a placeholder until onPostExecute sets the real one.
        collapsingToolbarLayout.setTitle("-");
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        nestedScrollView.setSmoothScrollingEnabled(true);
        nestedScrollView.setScrollbarFadingEnabled(true);
        progressBar.setVisibility(View.VISIBLE);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
        Intent intent = getIntent();
        // Each extra is copied only when present, so a missing extra leaves its field null rather
        // than overwriting it.
        if (intent != null && intent.getStringExtra("teachContentId") != null) {
            teachContentId = intent.getStringExtra("teachContentId");
        }
        if (intent != null && intent.getStringExtra("chapId") != null) {
            chapId = intent.getStringExtra("chapId");
        }
        if (intent != null && intent.getStringExtra("subChapId") != null) {
            subChapId = intent.getStringExtra("subChapId");
        }

        // Started last so the views bound above and the ids read from the intent are ready when
        // the request is built and the results are displayed.
        new GetSubChapterDetails().execute();
    }

    private void bindXmlView() {
        toolbar = findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.rootLayout);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        txtSubject = findViewById(R.id.txtSubject);
        txtChapter = findViewById(R.id.txt_chapter);
        txtObjective = findViewById(R.id.txt_Objective);
        txtContntSummery = findViewById(R.id.txt_cntnt_summary);
        txtContntAbstract = findViewById(R.id.txt_cntnt_abstract);
        txtTeachActivity = findViewById(R.id.txt_teaching_activity);
        txtLearningActivity = findViewById(R.id.txt_learning_activity);
        txtAssesmntMethod = findViewById(R.id.txt_assessment_method);
        txtTechAid = findViewById(R.id.txt_teaching_aid);
        txtReferenceBook = findViewById(R.id.txt_refer_book);
        txtWebReference = findViewById(R.id.txt_web_refer);
        nestedScrollView = findViewById(R.id.teach_content_scrollView);
        recyclerView = findViewById(R.id.attachmentRecyclerList);
        txtNoAttach = findViewById(R.id.txt_no_attach);
        posQuestionRecyclerView = findViewById(R.id.pos_qus_recyclerList);
        txtNoPosQus = findViewById(R.id.txt_no_pos_qus);
        progressBar = findViewById(R.id.progress_circular);
    }

    /**
     * Result codes: 1 means an HTTP 200 response was read, 2 a non-200 response, 3 an exception
     * during the request or parsing, and -1 no network.
     */
    private class GetSubChapterDetails extends AsyncTask<Object, Object, Integer> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Object... params) {
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // The path is the base URL followed by the three ids joined with slashes; for
                    // example ids 7, 3 and 12 give base + "7/3/12". Caching is turned off so each
                    // visit fetches fresh data.
                    HttpRequest request = HttpRequest.get(constants.getURL_GET_SUB_CHAPTER_DETAILS() + teachContentId + "/" +
                            chapId + "/" + subChapId)
                            .acceptCharset("utf-8")
                            .useCaches(false)
                            .header("token", "YOUR_API_TOKEN");
                    // HttpRequest.ok() is true only for status 200; any other status falls through
                    // to return 2.
                    if (request.ok()) {
                        String res = request.body();
                        SubCapterDtlsWrapper wrapper = new Gson().fromJson(res, SubCapterDtlsWrapper.class);
                        // Each level of the nested response is checked for null, and a missing
                        // level simply leaves the fields unset while still returning 1.
                        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                            if (wrapper.getOutput().getData().getSubNa() != null) {
                                subNm = wrapper.getOutput().getData().getSubNa();
                            }
                            if (wrapper.getOutput().getData().getChapName() != null) {
                                chapNm = wrapper.getOutput().getData().getChapName();
                            }
                            if (wrapper.getOutput().getData().getSubChapter() != null) {
                                if (wrapper.getOutput().getData().getSubChapter().getName() != null) {
                                    subChapNm = wrapper.getOutput().getData().getSubChapter().getName();
                                }
                                // The sub-chapter is stored even when its name is null, so the
                                // title falls back to " - " while the body still fills in.
                                subChapterData = wrapper.getOutput().getData().getSubChapter();
                            }
                        }
                        return 1;
                    }
                    return 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Gson syntax errors, IO failures and HttpRequest exceptions all land here and
                    // map to the generic error message.
                    return 3;
                }
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressBar.setVisibility(View.GONE);
            // Success needs both code 1 and a parsed sub-chapter; a 200 response with no
            // SubChapter in it falls to the final else and shows the no-records message.
            if (integer == 1 && subChapterData != null) {
                if (subNm != null) {
                    txtSubject.setText(subNm);
                } else {
                    txtSubject.setText(" - ");
                }
                if (chapNm != null) {
                    txtChapter.setText(chapNm);
                } else {
                    txtChapter.setText(" - ");
                }
                if (subChapNm != null) {
                    // The title joins the sub-chapter number and name, e.g. number 2 and name
                    // "Motion" give "2 - Motion".
                    collapsingToolbarLayout.setTitle(subChapterData.getScNo() + " - " + subChapNm);
                } else {
                    collapsingToolbarLayout.setTitle(" - ");
                }
                setData(subChapterData);
            } else if (integer == -1) {
                showError(-1);
            } else if (integer == 3) {
                showError(3);
            } else {
                // Covers code 2 and also code 1 when the sub-chapter data was missing.
                showError(2);
            }
        }
    }

    /**
     * Writes each text section or " - " when that section is null, then builds the attachment and
     * possible-question lists, or shows their empty-state labels when a list is null or empty.
     */
    public void setData(SubChapData subChapterData) {
        if (subChapterData.getObj() != null) {
            txtObjective.setText(subChapterData.getObj());
        } else {
            txtObjective.setText(" - ");
        }
        if (subChapterData.getConSum() != null) {
            txtContntSummery.setText(subChapterData.getConSum());
        } else {
            txtContntSummery.setText(" - ");
        }
        if (subChapterData.getConAbs() != null) {
            txtContntAbstract.setText(subChapterData.getConAbs());
        } else {
            txtContntAbstract.setText(" - ");
        }
        if (subChapterData.getTeAct() != null) {
            txtTeachActivity.setText(subChapterData.getTeAct());
        } else {
            txtTeachActivity.setText(" - ");
        }
        if (subChapterData.getLeAct() != null) {
            txtLearningActivity.setText(subChapterData.getLeAct());
        } else {
            txtLearningActivity.setText(" - ");
        }
        if (subChapterData.getAsMet() != null) {
            txtAssesmntMethod.setText(subChapterData.getAsMet());
        } else {
            txtAssesmntMethod.setText(" - ");
        }
        if (subChapterData.getTeAid() != null) {
            txtTechAid.setText(subChapterData.getTeAid());
        } else {
            txtTechAid.setText(" - ");
        }
        if (subChapterData.getTxtBk() != null) {
            txtReferenceBook.setText(subChapterData.getTxtBk());
        } else {
            txtReferenceBook.setText(" - ");
        }
        if (subChapterData.getWebRef() != null) {
            txtWebReference.setText(subChapterData.getWebRef());
        } else {
            txtWebReference.setText(" - ");
        }

        // An empty list is treated the same as a null list: the list is hidden and the
        // no-attachment label is shown.
        if (subChapterData.getAttachments() != null && subChapterData.getAttachments().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txtNoAttach.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            attachmentRecyclerAdapter = new AttachmentRecyclerAdapter(this, subChapterData.getAttachments());
            recyclerView.setAdapter(attachmentRecyclerAdapter);
            recyclerView.setItemAnimator(new CustomRecyclerAnimation());
            // Size the list to fit all attachment cards plus one extra row
            int heightForAttachment = (int)getResources().getDimension(R.dimen.attachmentCardHeight);
            // getDimension returns pixels as a float and the cast truncates it; with 3 attachments
            // and a 120 px card height the list is set to 120 × 4 = 480 px tall.
            recyclerView.getLayoutParams().height = (heightForAttachment * (attachmentRecyclerAdapter.getItemCount() + 1));
            // Makes the list non-focusable so the RecyclerView does not take focus.
            recyclerView.setFocusable(false);
            // The listener is attached only when attachments exist, so onItemClick and the
            // download path run only against a non-empty list.
            attachmentRecyclerAdapter.setOnItemClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            txtNoAttach.setVisibility(View.VISIBLE);
        }

        // Same null-or-empty rule as attachments; the question adapter gets no click listener
        // here.
        if (subChapterData.getPosQus() != null && subChapterData.getPosQus().size() > 0) {
            posQuestionRecyclerView.setVisibility(View.VISIBLE);
            txtNoPosQus.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            posQuestionRecyclerView.setLayoutManager(layoutManager);
            questionRecyclerAdapter = new PossibleQuestionRecyclerAdapter(this, subChapterData.getPosQus());
            posQuestionRecyclerView.setAdapter(questionRecyclerAdapter);
        } else {
            posQuestionRecyclerView.setVisibility(View.GONE);
            txtNoPosQus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gson target for the outer JSON object; the response nests as output, then data, then the
     * subject name, chapter name and SubChapter object.
     */
    private class SubCapterDtlsWrapper {
        SubChapOutput output;

        public SubChapOutput getOutput() {
            return output;
        }

        public void setOutput(SubChapOutput output) {
            this.output = output;
        }
    }

    private class SubChapOutput {
        SubChapDataWrapper data;

        public SubChapDataWrapper getData() {
            return data;
        }

        public void setData(SubChapDataWrapper data) {
            this.data = data;
        }
    }

    /**
     * Gson matches JSON keys to field names by default, so the capitalised names SubNa, ChapName
     * and SubChapter must match the response keys exactly.
     */
    private class SubChapDataWrapper {
        String SubNa, ChapName;
        SubChapData SubChapter;

        public String getSubNa() {
            return SubNa;
        }

        public void setSubNa(String subNa) {
            SubNa = subNa;
        }

        public String getChapName() {
            return ChapName;
        }

        public void setChapName(String chapName) {
            ChapName = chapName;
        }

        public SubChapData getSubChapter() {
            return SubChapter;
        }

        public void setSubChapter(SubChapData subChapter) {
            SubChapter = subChapter;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries only when this is DownloadUtil's request code and the first permission was
        // granted; a denial or empty result does nothing, and the retry reuses the stored
        // view-or-save choice.
        if (requestCode == DownloadUtil.PERMISSIONS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            intiFileDownloadAndView(shouldViewDownloadedFile);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        attachmentPosition = position;
        // The clicked child view decides the mode: the download icon only saves the file, while
        // the title saves and then opens it. Other view ids leave the position stored but start
        // nothing.
        switch (view.getId()) {
            case R.id.downloadImageView:
                intiFileDownloadAndView(false);
                break;
            case R.id.title :
                intiFileDownloadAndView(true);
                break;
        }
    }

    /**
     * Looks up the attachment at attachmentPosition, builds its download URL, starts the download
     * through DownloadUtil and shows a snackbar; a null entry shows the unable-to-download message
     * instead.
     */
    private void intiFileDownloadAndView(boolean shouldViewDownloadedFile) {
        String downLoadUrl;
        // Stored before any download starts so onRequestPermissionsResult can repeat the same
        // mode.
        this.shouldViewDownloadedFile = shouldViewDownloadedFile;
        Attachment attachment = subChapterData.getAttachments().get(attachmentPosition);
        if (attachment != null) {
            // The default URL is the attachment endpoint plus the attachment id.
            downLoadUrl = constants.getURL_GET_IMAGE_ATTACHMENT() + attachment.getAttchID();
            // Attachments whose type is "c" carry their own URL, which replaces the built one.
            if ("c".equals(attachment.getT())) downLoadUrl = attachment.getUrl();
            // The file name prefers getAttachNm and uses getAttchName only when it is null.
            if (attachment.getAttachNm() != null) {
                DownloadUtil.initDownload(this, downLoadUrl, attachment.getAttachNm(), getResources().getString(R.string.is_downloading), shouldViewDownloadedFile);
            } else {
                DownloadUtil.initDownload(this, downLoadUrl, attachment.getAttchName(), getResources().getString(R.string.is_downloading), shouldViewDownloadedFile);
            }
            showSnackBar(attachment.getAttachID() + " " + getResources().getString(R.string.is_downloading), getResources().getString(R.string.reg_ok));
        } else {
            showSnackBar(getResources().getString(R.string.unable_to_download), getResources().getString(R.string.reg_ok));
        }
    }

    /**
     * Maps the task's result codes to messages: 3 gives the generic error, -1 gives no network and
     * 2 gives no records; any other value shows nothing.
     */
    private void showError(int error) {
        if (error == 3) showSnackBar(getResources().getString(R.string.err_oops_something_went_wrong), getResources().getString(R.string.reg_ok));
        if (error == -1) showSnackBar(getResources().getString(R.string.no_network), getResources().getString(R.string.reg_ok));
        if (error == 2) showSnackBar(getResources().getString(R.string.profile_no_records_found), getResources().getString(R.string.reg_ok));
    }

    private void showSnackBar(String msg, String action) {
        // The action listener is empty, so tapping the action only dismisses the snackbar, which
        // Snackbar does on action clicks by default.
        Snackbar snackbar = Snackbar.make(rootLayout, msg, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        // Uses the Material Snackbar's internal text view id to make the message white and allow
        // up to five lines, so long messages are not cut off at the default line limit.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(5);
        snackbar.show();
    }

    // Strip night-mode flags on API 21-24
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Clearing the UI_MODE_NIGHT_MASK bits removes any night-mode setting from uiMode while
        // leaving the UI mode type bits unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        // The adjusted configuration is always passed on to the superclass; outside this API range
        // it is passed through unchanged.
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
