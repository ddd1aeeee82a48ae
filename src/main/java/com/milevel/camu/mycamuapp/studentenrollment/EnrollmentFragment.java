/*
 * Shows one semester's enrollment dates and its subject list, and keeps enrollment rules in shared
 * static fields. onCreateView reads the SemConfig from the arguments, finds the views, fills the
 * date labels and wires listeners, in that order, because setValues uses both the views and
 * currentSemConfig. Every reload goes through getSubjects, which starts a
 * GetCurrentEnrollmentDetails task carrying the filter chosen by entTypSelected. The task posts
 * JSON and Gson parses the reply into the nested wrapper classes; onPostExecute then copies limits
 * into StudentEnrollmentActivity, sets permissions through checkEnroll, marks subjects disabled
 * and builds a new adapter bound to the search box. Reloads come from onResume, swipe-down, the
 * filter buttons and a successful EnrollSuccessEvent.
 */
package com.milevel.camu.mycamuapp.studentenrollment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.R;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.EnrollSuccessEvent;
import com.milevel.camu.mycamuapp.models.SemConfig;
import com.milevel.camu.mycamuapp.models.Subjects;
import com.milevel.camu.mycamuapp.util.MyCamuUtils;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as the click listener for the details card and the three filter buttons, and
 * as the refresh listener for the swipe layout.
 */
public class EnrollmentFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CardView cardSemDtls;
    private LinearLayout layoutExpandable;
    private TextView txtAcyrNm,txtSemNm,txtLsdDt,txtEnrStDt,txtEnrEnDt,txtPrvEnrStDt,txPrvtEnrEnDt,txtLstDtWthdrl,txtLstDtWthdrlNoRef,txtSemStDt,txtSemEnDt,txtSubNos,txtAmt, txtTotCrdts;
    private ImageView imgExpIcon;
    private RecyclerView subjectListRecycler;
    private Button btnEnrollFltr,btnNotEnrFltr,btnAllFltr;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private SearchView searchView ;

    /**
     * Set once from the arguments; its dates fill the labels and feed checkEnroll, and its ids go
     * into every request.
     */
    private SemConfig currentSemConfig;
    /**
     * Passed to each adapter built when a load finishes.
     */
    private Fragment thisFrag;
    /**
     * Loaded once in initViews; showSelection puts the first on the active filter button and the
     * second on the other two.
     */
    private Drawable selectionInd, notSelectionInd;

    private final Constants CONSTANTS = new Constants();
    private final MyCamuApplication MYCAMU = MyCamuApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enrollment, container, false);
        thisFrag = this;
        if(getArguments() != null && getArguments().containsKey("currSemConfig"))
            currentSemConfig = (SemConfig) getArguments().getSerializable("currSemConfig");

        // The order matters: setValues reads the views that initViews finds, and setClickListeners
        // attaches to those same views.
        initViews(view);
        setValues();
        setClickListeners();
        return view;
    }

    private void initViews(View view){
        cardSemDtls         = (CardView) view.findViewById(R.id.cardSemDtls);
        layoutExpandable    = (LinearLayout) view.findViewById(R.id.layoutExpndl);
        txtAcyrNm           = (TextView) view.findViewById(R.id.acyrNm);
        txtSemNm            = (TextView) view.findViewById(R.id.semNm);
        txtLsdDt            = (TextView) view.findViewById(R.id.txtLsdDt);
        txtEnrStDt          = (TextView) view.findViewById(R.id.txtEnrStDt);
        txtEnrEnDt          = (TextView) view.findViewById(R.id.txtEnrEnDt);
        txtPrvEnrStDt       = (TextView) view.findViewById(R.id.txtPrvEnrStDt);
        txPrvtEnrEnDt       = (TextView) view.findViewById(R.id.txPrvtEnrEnDt);
        txtLstDtWthdrl      = (TextView) view.findViewById(R.id.txtLstDtWthdrl);
        txtLstDtWthdrlNoRef = (TextView) view.findViewById(R.id.txtLstDtWthdrlNoRef);
        txtSemStDt          = (TextView) view.findViewById(R.id.txtSemStDt);
        txtSemEnDt          = (TextView) view.findViewById(R.id.txtSemEnDt);
        imgExpIcon          = (ImageView)view.findViewById(R.id.imgExpIcon);
        subjectListRecycler = (RecyclerView) view.findViewById(R.id.enrollSubjList);
        btnEnrollFltr       = (Button) view.findViewById(R.id.btnFltrEnrolled);
        btnNotEnrFltr       = (Button) view.findViewById(R.id.btnFltrWthdrwn);
        btnAllFltr          = (Button) view.findViewById(R.id.btnFltrAll);
        searchView          = (SearchView) view.findViewById(R.id.searchView);
        refreshLayout       = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        txtSubNos           = (TextView) view.findViewById(R.id.txtSubNos);
        txtAmt              = (TextView) view.findViewById(R.id.txtAmt);
        txtTotCrdts         = (TextView) view.findViewById(R.id.txtTotCredits);
        toolbar             = (Toolbar) view.findViewById(R.id.toolbar);

        selectionInd        = getContext().getResources().getDrawable(R.drawable.drawable_notif_dot);
        notSelectionInd     = getContext().getResources().getDrawable(R.drawable.drawable_notif_dot_not_selected);
    }

    private void setValues(){
        // The down arrow pairs with the collapsed details panel; onClick swaps it for an up arrow
        // when the panel opens.
        imgExpIcon.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_arrow_drop_down).colorRes(R.color.colorPrimaryText));
        txtSemNm.setText(currentSemConfig.getSemNm());
        txtAcyrNm.setText(currentSemConfig.getAcyrNm());
        // Each date goes through MyCamuUtils.getDisplayDateString and is prefixed with ": ".
        txtLsdDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlLDt()));
        txtEnrStDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlStDt()));
        txtEnrEnDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlLDt()));
        txtPrvEnrStDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getPrStDT()));
        txPrvtEnrEnDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getPrEnDt()));
        txtLstDtWthdrl.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlCDt()));
        txtLstDtWthdrlNoRef.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlCDtWORef()));
        txtSemStDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getStDt()));
        txtSemEnDt.setText(": " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnDt()));

        refreshLayout.setColorSchemeResources(R.color.colorPrimaryDark,R.color.colorAccent, R.color.green_complete);

        // The toolbar's navigation icon behaves like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Paired with unregister in onDestroy; while registered, posted EnrollSuccessEvents reach
        // onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its name and parameter type. A successful enrollment reloads
     * the list with the current filter and shows the spinner; a failed one changes nothing.
     */
    public void onEvent(EnrollSuccessEvent event) {
        if (event.isSuccess()) {
            onRefresh();
        }
    }

    private void setClickListeners(){
        cardSemDtls.setOnClickListener(this);
        btnEnrollFltr.setOnClickListener(this);
        btnNotEnrFltr.setOnClickListener(this);
        btnAllFltr.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shows the refresh spinner from code rather than from a swipe. The setRefreshing call is
     * posted to the view's queue, so it runs after work already queued there instead of right
     * away.
     */
    private void forceSwipeRefresh() {
        refreshLayout.measure(1, 1);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Marks the active filter: entTypSelected 1 is the enrolled button, 2 the not-enrolled button,
     * and any other value the all button. Each button also gets 8dp of horizontal padding and none
     * vertically.
     */
    private void showSelection(){
        final float scale = getResources().getDisplayMetrics().density;
        // The +0.5 rounds to the nearest pixel before truncation, e.g. density 1.33 gives 10.64 +
        // 0.5 = 11.14, so 11 pixels, and density 2.0 gives 16.
        int selWtptddp = (int) (8 * scale + 0.5f); // 8dp in pixels
        int pad = selWtptddp;

        switch (entTypSelected) {
            case 1:
                btnEnrollFltr.setCompoundDrawablesWithIntrinsicBounds(selectionInd, null, null, null);
                btnEnrollFltr.setPadding(pad, 0, pad, 0);
                btnAllFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnAllFltr.setPadding(pad, 0, pad, 0);
                btnNotEnrFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnNotEnrFltr.setPadding(pad, 0, pad, 0);
                break;
            case 2:
                btnNotEnrFltr.setCompoundDrawablesWithIntrinsicBounds(selectionInd, null, null, null);
                btnNotEnrFltr.setPadding(pad, 0, pad, 0);
                btnEnrollFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnEnrollFltr.setPadding(pad, 0, pad, 0);
                btnAllFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnAllFltr.setPadding(pad, 0, pad, 0);
                break;
            default:
                btnAllFltr.setCompoundDrawablesWithIntrinsicBounds(selectionInd, null, null, null);
                btnAllFltr.setPadding(pad, 0, pad, 0);
                btnEnrollFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnEnrollFltr.setPadding(pad, 0, pad, 0);
                btnNotEnrFltr.setCompoundDrawablesWithIntrinsicBounds(notSelectionInd, null, null, null);
                btnNotEnrFltr.setPadding(pad, 0, pad, 0);
                break;
        }
    }

    /**
     * Indexed by entTypSelected, and the chosen entry is sent as the request's "type". Index 0 is
     * ALL, 1 ENROLLED and 2 NOTENROLLED, matching the cases in onClick and showSelection, so the
     * order must not change.
     */
    private final String[] ENTYPES = {"ALL","ENROLLED", "NOTENROLLED"};
    /**
     * Starts at 0, so loads before any filter tap request ALL.
     */
    private int entTypSelected = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cardSemDtls : {
                // The card toggles the details panel between gone and visible, with the arrow
                // pointing up while it is open.
                if(layoutExpandable.getVisibility() == View.GONE){
                    layoutExpandable.setVisibility(View.VISIBLE);
                    imgExpIcon.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_arrow_drop_up).colorRes(R.color.colorPrimaryText));
                } else {
                    layoutExpandable.setVisibility(View.GONE);
                    imgExpIcon.setImageDrawable(new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_arrow_drop_down).colorRes(R.color.colorPrimaryText));
                }
                break;
            }
            case R.id.btnFltrEnrolled: {
                // Each filter button stores its index, moves the indicator and reloads the list
                // with the new filter.
                entTypSelected = 1;
                showSelection();
                getSubjects();
                break;
            }
            case R.id.btnFltrWthdrwn: {
                entTypSelected = 2;
                showSelection();
                getSubjects();
                break;
            }
            case R.id.btnFltrAll: {
                entTypSelected = 0;
                showSelection();
                getSubjects();
                break;
            }
            default :
                break;
        }
    }

    /**
     * An AsyncTask instance can run only once, so each load makes a new one. The default executor
     * runs them one at a time, so their results arrive in the order the loads were started.
     */
    private void getSubjects() {
        new GetCurrentEnrollmentDetails().execute(ENTYPES[entTypSelected]);
    }

    /**
     * Called for every new adapter, so the search box always filters the list currently shown;
     * setting a listener replaces the previous one.
     */
    private void setSubjNmFilters(final EnrollableSubjectRecyclerAdapter adpater){
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke; returning false leaves SearchView's default
                // handling in place as well.
                adpater.getFilter().filter(newText);
                return false;
            }
        });
    }

    /**
     * Shows the spinner, then reloads with the current filter. Swipe-down, onResume and onEvent
     * all come here.
     */
    @Override
    public void onRefresh() {
        forceSwipeRefresh();
        getSubjects();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first display, since onResume follows onCreateView, so the initial load
        // starts here.
        onRefresh();
    }

    /**
     * Starts from the allowed state for the semester it checks, so a block from another semester
     * does not carry over. Each failing check overwrites reason, so the message kept is from the
     * last failing check in this order; the in-cycle check, which runs last, wins over every date
     * check.
     */
    private void checkEnroll(SubjectListWrapper data){
        StudentEnrollmentActivity.canEnroll = true;
        StudentEnrollmentActivity.canWithdraw = true;
        StudentEnrollmentActivity.reason = null;
        StudentEnrollmentActivity.reasonWithdraw = null;
        // A null Mcps skips this check; only a zero or negative limit blocks enrollment.
        if (data.getMcps() != null && data.getMcps()<= 0){
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.reason    = "Oops! Max. Number of Credits per Semester not defined";
        }
        if (MyCamuUtils.isPastDate(currentSemConfig.getEnrlLDt())) {
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.reason    = "Oops! cannot enroll as last date for enrollment was over";
        }
        if (MyCamuUtils.isFutureDate(currentSemConfig.getPrEnDt())) {
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.reason    = "Oops! cannot enroll, preview period";
        }
        if (MyCamuUtils.isFutureDate(currentSemConfig.getEnrlStDt())) {
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.reason    = "Oops! enrollment starts from : " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlStDt());
        }
        // Past the withdrawal deadline, both enroll and withdraw are blocked, but only
        // reasonWithdraw is written, so reason keeps whatever an earlier check set.
        if (MyCamuUtils.isPastDate(currentSemConfig.getEnrlCDt())) {
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.canWithdraw = false;
            StudentEnrollmentActivity.reasonWithdraw    = "Oops! withdrawal ended on : " + MyCamuUtils.getDisplayDateString(currentSemConfig.getEnrlCDt());
        }
        if (!data.isCanEnrollInCycle()) {
            StudentEnrollmentActivity.canEnroll = false;
            StudentEnrollmentActivity.reason    = "Enrollment is disabled in current cycle";
        }
        // Copied regardless of the outcome of the checks above.
        StudentEnrollmentActivity.isCanEnrollInCycle = data.isCanEnrollInCycle();
    }

    /**
     * Loads the subject list for one filter, passed as params[0]. doInBackground returns a status
     * code that onPostExecute turns into UI: 1 for a parsed reply, 0 for a non-OK HTTP status, -1
     * for any exception and -7 when no internet is found. The parsed reply is kept in
     * responseWrapper between the two steps.
     */
    private class GetCurrentEnrollmentDetails extends AsyncTask<String, Integer, Integer> {

        private ResponseWrapper responseWrapper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loads started by forceSwipeRefresh already show the spinner; loads started from
            // filter buttons show it here.
            if(!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
        }

        @Override
        protected Integer doInBackground(final String... params) {
            // Without a connection no request is made and -7 is returned.
            if(NetworkUtil.isInternetAvailable()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Every value is sent as a string by concatenating it with "". EnTyp is always
                    // FullReg, and CrsPlan comes from the activity's static PlanID.
                    jsonObject.put("StuID", "" + MYCAMU.getCurrentStudent().getStuID());
                    jsonObject.put("InId", "" + currentSemConfig.getInId());
                    jsonObject.put("EnTyp", "FullReg");
                    jsonObject.put("AcYr", "" + currentSemConfig.getAcYr());
                    jsonObject.put("CrsPlan", "" + StudentEnrollmentActivity.PlanID);
                    jsonObject.put("type", "" + params[0]);
                    jsonObject.put("SemID", "" + currentSemConfig.getSemID());

                    HttpRequest request = HttpRequest.post(CONSTANTS.getPOST_GET_CURRENT_ENROLLMENT_DTLS())
                            .header("token", "token")
                            .contentType("application/json")
                            .send(jsonObject.toString());

                    // ok() holds only for HTTP 200; any other status returns 0 without reading the
                    // body.
                    if (request.ok()) {
                        String response = request.body();
                        Gson gson = new Gson();
                        // Gson fills the wrapper classes' private fields by name, so the field
                        // names must match the reply's keys, such as output, data, errors and msg.
                        responseWrapper = gson.fromJson(response, ResponseWrapper.class);
                        return 1;
                    }
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, JSON and parsing errors all map to -1.
                    return -1;
                }
            }
            return -7;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            super.onPostExecute(success);

            // The spinner stops for every outcome before the status is handled.
            refreshLayout.setRefreshing(false);
            if(success == -7) {
                Toast.makeText(MYCAMU.getApplicationContext(),"No internet. Please try again later...",Toast.LENGTH_SHORT).show();
            }
            if(success == 1) {
                if (responseWrapper != null && responseWrapper.getOutput() != null && responseWrapper.getOutput().getData() != null ) {

                    SubjectListWrapper data = responseWrapper.getOutput().getData();

                    // These copies run before the list is checked, so the activity's statics hold
                    // the latest limits even when the list comes back empty.
                    StudentEnrollmentActivity.Mcps  = data.getMcps();
                    StudentEnrollmentActivity.CnfltCk  = data.getCnfltCk();
                    StudentEnrollmentActivity.minCr = data.getMinCr();
                    StudentEnrollmentActivity.stuCrdts = data.getStuCrdts();


                    List<Subjects> subjectsList = data.getEnrolList();
                    if(subjectsList != null) {
                        // An empty list replaces the adapter with an empty one so old rows
                        // disappear; a null list leaves the previous adapter in place with no
                        // message.
                        if (subjectsList.size() > 0) {
                            txtSubNos.setText(": " + data.getEnrlSubjCnt());
                            // Shows earned over maximum credits, e.g. stuCrdts 18 and Mcps 24 give
                            // ": 18/24".
                            txtTotCrdts.setText(": " + data.getStuCrdts() + "/" + responseWrapper.getOutput().getData().getMcps());

                            // checkEnroll runs only for a non-empty list; otherwise the permission
                            // flags keep their last values.
                            checkEnroll(data);
                            for (Subjects subject : data.getEnrolList()) {
                                // Subjects with isNoAr set are always enabled. Any other subject
                                // is disabled unless it is unqualified with at least one attempt:
                                // isQualfd false with NoAttmpt "2" stays enabled, while NoAttmpt
                                // "0" or null, or isQualfd true, disables it.
                                if (subject.isNoAr()) {
                                    subject.setDisable(false);
                                } else {
                                    boolean canDisable = true;
                                    if (!subject.isQualfd()) {
                                        if (subject.getNoAttmpt() != null) {
                                            if (Integer.parseInt(subject.getNoAttmpt()) > 0) {
                                                canDisable = false;
                                            }
                                        }
                                    }
                                    subject.setDisable(canDisable);
                                }
                            }
                            // A fresh adapter is built per load, and the search listener is
                            // rebound to it before it is shown.
                            EnrollableSubjectRecyclerAdapter adapter = new EnrollableSubjectRecyclerAdapter(data.getEnrolList(), thisFrag);
                            setSubjNmFilters(adapter);
                            subjectListRecycler.setAdapter(adapter);
                        } else  {
                            subjectListRecycler.setAdapter(new EnrollableSubjectRecyclerAdapter(Collections.EMPTY_LIST, thisFrag));
                            Toast.makeText(MYCAMU.getApplicationContext(), "No items found!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if(responseWrapper != null && responseWrapper.getOutput() != null && responseWrapper.getOutput().getErrors() != null && !responseWrapper.getOutput().getErrors().isEmpty()){
                    if(responseWrapper.getOutput().getErrors().get(0) != null && responseWrapper.getOutput().getErrors().get(0).getMsg() != null) {
                        Toast.makeText(MYCAMU.getApplicationContext(),"" + responseWrapper.getOutput().getErrors().get(0).getMsg(),Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(MYCAMU.getApplicationContext(), "No items found!!!", Toast.LENGTH_SHORT).show();
            }
            if(success == 0) {
                Toast.makeText(MYCAMU.getApplicationContext(), "No response from server!!!", Toast.LENGTH_SHORT).show();
            }
            if(success == -1) {
                Toast.makeText(MYCAMU.getApplicationContext(), "Unknown error, Please try again!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Top-level shape of the reply: an object whose output key holds the payload.
     */
    private class ResponseWrapper {

        private OutputWrapper output;

        public OutputWrapper getOutput() {
            return output;
        }

        public void setOutput(OutputWrapper output) {
            this.output = output;
        }
    }

    /**
     * Holds either data for a successful load or a list of errors; onPostExecute checks data
     * first.
     */
    private class OutputWrapper{

        private SubjectListWrapper data;
        private  List<ErrorWrapper> errors;

        public SubjectListWrapper getData() {
            return data;
        }

        public void setData(SubjectListWrapper data) {
            this.data = data;
        }

        public List<ErrorWrapper> getErrors() {
            return errors;
        }

        public void setErrors(List<ErrorWrapper> errors) {
            this.errors = errors;
        }
    }

    /**
     * Mcps and minCr are boxed, so a missing value stays null, which checkEnroll reads as no
     * max-credit check. The int and boolean fields fall back to 0 and false, so a missing
     * canEnrollInCycle blocks enrollment.
     */
    class SubjectListWrapper {

        private List<Subjects> enrolList;
        private String CnfltCk = "Y";
        private Integer Mcps, minCr;
        private int EnrlStDt, EnrlLDt, EnrlCDtWORef, prStDT, prEnDt, enrlSubjCnt, stuCrdts;
        private boolean impact, canEnrollInCycle;

        List<Subjects> getEnrolList() {
            return enrolList;
        }

        void setEnrolList(List<Subjects> enrolList) {
            this.enrolList = enrolList;
        }

        String getCnfltCk() {
            return CnfltCk;
        }

        public void setCnfltCk(String cnfltCk) {
            CnfltCk = cnfltCk;
        }

        Integer getMcps() {
            return Mcps;
        }

        public void setMcps(Integer mcps) {
            Mcps = mcps;
        }

        public Integer getMinCr() {
            return minCr;
        }

        public void setMinCr(Integer minCr) {
            this.minCr = minCr;
        }

        public int getEnrlStDt() {
            return EnrlStDt;
        }

        public void setEnrlStDt(int enrlStDt) {
            EnrlStDt = enrlStDt;
        }

        public int getEnrlLDt() {
            return EnrlLDt;
        }

        public void setEnrlLDt(int enrlLDt) {
            EnrlLDt = enrlLDt;
        }

        public int getEnrlCDtWORef() {
            return EnrlCDtWORef;
        }

        public void setEnrlCDtWORef(int enrlCDtWORef) {
            EnrlCDtWORef = enrlCDtWORef;
        }

        public int getPrStDT() {
            return prStDT;
        }

        public void setPrStDT(int prStDT) {
            this.prStDT = prStDT;
        }

        public int getPrEnDt() {
            return prEnDt;
        }

        public void setPrEnDt(int prEnDt) {
            this.prEnDt = prEnDt;
        }

        public int getStuCrdts() {
            return stuCrdts;
        }

        public void setStuCrdts(int stuCrdts) {
            this.stuCrdts = stuCrdts;
        }

        public boolean isImpact() {
            return impact;
        }

        public void setImpact(boolean impact) {
            this.impact = impact;
        }

        public int getEnrlSubjCnt() {
            return enrlSubjCnt;
        }

        public void setEnrlSubjCnt(int enrlSubjCnt) {
            this.enrlSubjCnt = enrlSubjCnt;
        }

        public boolean isCanEnrollInCycle() {
            return canEnrollInCycle;
        }

        public void setCanEnrollInCycle(boolean canEnrollInCycle) {
            this.canEnrollInCycle = canEnrollInCycle;
        }
    }

    /**
     * Only msg is read, and only from the first error in the list.
     */
    class ErrorWrapper {

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

}
