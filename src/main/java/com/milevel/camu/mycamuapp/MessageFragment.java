package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.adapters.MessageAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.LoadMoreCamuMsgEvent;
import com.milevel.camu.mycamuapp.models.Menus;
import com.milevel.camu.mycamuapp.models.Message;
import com.milevel.camu.mycamuapp.models.Progression;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the current student's messages page by page, using skip and limit, with an optional
 * read-state filter. The list reloads on every resume unless canReload was cleared.
 */
public class MessageFragment extends Fragment {


    //when false, the next onResume skips reloading the messages once
    static boolean canReload=true;
    private final MyCamuApplication myCamuApplication = MyCamuApplication.getInstance();
    private final Constants constants = new Constants();
    private FloatingActionButton mFabFilterAllMessage;
    private FloatingActionButton mFabFilterReadMessage;
    private FloatingActionButton mFabFilterUnReadMessage;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;
    private EditText searchbox;
    private View errorMsg;
    private RelativeLayout mRootLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private List<Message> allMessage = new ArrayList<>();
    private boolean isLoadMore = false;
    private GetMessage messageTask;
    /**
     * Offset of the next page. It grows by limitCount on each load-more (two load-mores give skip
     * 40 with limit 20) and returns to 0 on any other fetch.
     */
    private int skipCount=0;
    private int limitCount=20;


    public MessageFragment() {
    }


    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initViews(view);
        // Must stay paired with the unregister in onDestroyView. Registering the same subscriber
        // twice makes greenrobot EventBus throw.
        EventBus.getDefault().register(this);
        setupMsgAdapter();
        setupSearchFilter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(canReload) {
            clearFilterSelection();
            startMessageASycnc();
        }else{
            canReload=true;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("MESSAGES_LIST", null);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * skipCount and isLoadMore are set before the task starts, so onPreExecute keeps the adapter's
     * rows and the advanced offset.
     */
    public void onEvent(LoadMoreCamuMsgEvent event){
        // A tap while a page is still loading asks for nothing: that page brings its own load-more row.
        if (messageTask != null && messageTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        skipCount+=limitCount;
        isLoadMore=true;
        startMessageASycnc();
    }

    /**
     * All three filter buttons share this listener. filterMessage tells them apart by view id.
     */
    private View.OnClickListener fabActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            filterMessage(view.getId());
            mFloatingActionMenu.close(true);
        }
    };

    private FloatingActionMenu mFloatingActionMenu;

    private void initViews(View view) {

        mRootLayout = view.findViewById(R.id.rootLayout);
        errorMsg = view.findViewById(R.id.linearErrormsg);
        mFloatingActionMenu = view.findViewById(R.id.fab_msgStatus_menu);
        mFloatingActionMenu.setClosedOnTouchOutside(true);
        mFabFilterAllMessage = (FloatingActionButton) view.findViewById(R.id.fabAction_allMessage);
        mFabFilterReadMessage = (FloatingActionButton) view.findViewById(R.id.fabAction_readMessage);
        mFabFilterUnReadMessage = (FloatingActionButton) view.findViewById(R.id.fabAction_unReadMessage);
        mFabFilterAllMessage.setOnClickListener(fabActionClickListener);
        mFabFilterReadMessage.setOnClickListener(fabActionClickListener);
        mFabFilterUnReadMessage.setOnClickListener(fabActionClickListener);

        searchbox = (EditText) view.findViewById(R.id.search_txt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclemsglist);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorAccent, R.color.green_complete);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The fetch reads currentSelection, so a pull-to-refresh keeps the active filter.
                startMessageASycnc();
                clearFilterSelection();
            }
        });
        // Stays visible until a fetch returns a non-empty page.
        errorMsg.setVisibility(View.VISIBLE);
    }


    private void setupMsgAdapter() {
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycleritemdivider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        messageAdapter=new MessageAdapter(new ArrayList<>(),getActivity());
        recyclerView.setAdapter(messageAdapter);


    }

    private void setupSearchFilter() {
        searchbox.setTextColor(getResources().getColor(R.color.primary_text));
        searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the rows already in the adapter on each keystroke. No request is sent.
                messageAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void startMessageASycnc(){
        // A fetch still running is replaced: its page is dropped and the new one starts from skip 0.
        if (messageTask != null && messageTask.getStatus() != AsyncTask.Status.FINISHED) {
            messageTask.cancel(false);
            isLoadMore = false;
        }
        messageTask = new GetMessage();
        messageTask.execute();
    }




    //result codes: 1 = done, 0 = no internet, -1 = request failed
    private class GetMessage extends AsyncTask<Object, Object, Integer> {
        /**
         * Runs on the main thread. Status 0 shows a snackbar and status -1 shows none, but both
         * still fall through to the list branches below with an empty allMessage.
         */
        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            mSwipeRefreshLayout.setRefreshing(false);
            if (status == 0) {
                showError(R.string.err_oops_something_went_wrong);
            }

            // A non-empty page is appended with a fresh load-more row at its end. On load-more,
            // clearItemAtPos runs first.
            if (allMessage.size() > 0) {
                if(isLoadMore) {
                    messageAdapter.clearItemAtPos();
                }
                errorMsg.setVisibility(View.GONE);
                searchbox.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                messageAdapter.setIsDisableLoadMore(false);
                //append the load-more item
                Message loadMore=new Message();
                loadMore.setActionButton("LOAD_MORE");
                allMessage.add(loadMore);
                messageAdapter.addMessage(allMessage);

            }else if (messageAdapter.getItemCount()>0){
                messageAdapter.clearItemAtPos();
                messageAdapter.setIsDisableLoadMore(true);
                //append the load-more item
                Message loadMore=new Message();
                loadMore.setActionButton("LOAD_MORE");
                allMessage.add(loadMore);
                messageAdapter.addMessage(allMessage);
            }else {
                showError(R.string.no_msg_found);
            }

            // Reset so the next resume, refresh or filter change starts again from skip 0.
            isLoadMore=false;
            // The unread count is refreshed after a completed request and after the no-internet
            // case, but not after an exception.
            if(status!=-1)
            myCamuApplication.getUnReadCount(Menus.getMessageCode());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            forceSwipeRefresh();
            if(!isLoadMore) {
                skipCount = 0;
                messageAdapter.clearMessage();
            }
            allMessage = new ArrayList<>();
        }

        @Override
        protected Integer doInBackground(Object... args) {

            if (NetworkUtil.isInternetAvailable()) {
                try {

                    Progression progession = myCamuApplication.getProgessionForCurrentStudent();
                    User currUser=myCamuApplication.getCurrentUser();


                    MessageRequest reqParams = new MessageRequest();
                    reqParams.setStuID(progession.getStuID());
                    reqParams.setType(currUser.getType());
                    reqParams.setLginId(myCamuApplication.getCurrentUser().get_id());
                    reqParams.setSkip(skipCount);
                    reqParams.setLimit(limitCount);
                    // ALL maps to null. Gson drops null fields by default, so no readSts key is
                    // sent for ALL.
                    reqParams.setReadSts(msgFilterTypes.get(currentSelection));
                    // Gson uses the field names of MessageRequest as the JSON keys (StuID, LginId,
                    // isgroup_by_date). Renaming a field changes the request body.
                    String payload = new Gson().toJson(reqParams, MessageRequest.class);


                    HttpRequest request=com.github.kevinsawicki.http.HttpRequest.post(constants.getPOST_GET_MESSAGE_URL())
                            .header("token", "YOUR_API_TOKEN").contentType("application/json");

                    request.send(payload);

                    if (request.ok()) {
                        String logInResp = request.body();
                        MessageWrapper messageWrapper = new Gson().fromJson(logInResp, MessageWrapper.class);
                        if(!isCancelled()&&messageWrapper!=null&&messageWrapper.getOutput()!=null&&messageWrapper.getOutput().getData()!=null) {
                            allMessage = messageWrapper.getOutput().getData();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            } else {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Mirrors the response shape {"output":{"data":[...]}}. Gson fills the fields by name.
     */
    private class MessageWrapper {
        MessageData output;

        public MessageData getOutput() {
            return output;
        }
    }

    private class MessageData {
        List<Message> data;

        public List<Message> getData() {
            return data;
        }

        public void setData(List<Message> data) {
            this.data = data;
        }
    }

    /**
     * Request body for one page. skip and limit are always overwritten before sending, and
     * isgroup_by_date is always 1.
     */
    private class MessageRequest {
        private String StuID;
        private String LginId;
        private int skip=0;
        private int limit=20;
        private String type;
        private String readSts;
        private int isgroup_by_date=1;


        public void setLginId(String lginId) {
            this.LginId = lginId;
        }

        public void setStuID(String stuID) {
            StuID = stuID;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSkip(int skip) {
            this.skip = skip;
        }

        public String getReadSts() {
            return readSts;
        }

        public void setReadSts(String readSts) {
            this.readSts = readSts;
        }
    }


    /**
     * Keys into msgFilterTypes and the cases in clearFilterSelection. The three must stay in step.
     */
    private final int ALL = 0;
    private final int READ = 1;
    private final int UNREAD = 2;
    private int currentSelection = 0;
    private final Map<Integer, String> msgFilterTypes = new HashMap<Integer, String>() {{
        put(ALL, null);
        put(READ, "R");
        put(UNREAD, "UR");
    }};

    /**
     * An unknown id leaves the selection unchanged but still refetches. The checkmark is updated
     * before the fetch starts.
     */
    private void filterMessage(int id) {
        switch (id) {
            case R.id.fabAction_allMessage:
                currentSelection = ALL;
                break;


            case R.id.fabAction_readMessage:
                currentSelection = READ;
                break;


            case R.id.fabAction_unReadMessage:
                currentSelection = UNREAD;
                break;
        }
        clearFilterSelection();

        startMessageASycnc();
    }

    /**
     * Puts the done icon on the selected filter button and clears the other two.
     */
    private void clearFilterSelection() {

        IconicsDrawable iconicsDrawable = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_done).colorRes
                (R.color.colorPrimaryIcon);
        switch (currentSelection) {

            case ALL:
                //change FAB menu icon
                mFabFilterAllMessage.setImageDrawable(iconicsDrawable);
                mFabFilterReadMessage.setImageDrawable(null);
                mFabFilterUnReadMessage.setImageDrawable(null);
                break;

            case READ:
                //change FAB menu icon
                mFabFilterAllMessage.setImageDrawable(null);
                mFabFilterReadMessage.setImageDrawable(iconicsDrawable);
                mFabFilterUnReadMessage.setImageDrawable(null);
                break;

            case UNREAD:
                //change FAB menu icon
                mFabFilterAllMessage.setImageDrawable(null);
                mFabFilterReadMessage.setImageDrawable(null);
                mFabFilterUnReadMessage.setImageDrawable(iconicsDrawable);
                break;

        }
    }

    private void showError(int strId) {
        // The result can arrive after the fragment has been detached. getResources would then
        // throw, so the snackbar is skipped.
        if (isAdded()) {
            showSnackBar(getResources().getString(strId), getResources().getString(R.string.reg_ok));
        }
    }

    private void showSnackBar(String errorMsg, String button) {

        // The action has no handler. Tapping it only dismisses the snackbar.
        Snackbar snackbar = Snackbar.make(mRootLayout, errorMsg, Snackbar.LENGTH_LONG).setAction(button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        snackbar.show();
    }

    public void forceSwipeRefresh() {
        mSwipeRefreshLayout.measure(1, 1);
        // setRefreshing(true) is posted rather than called directly, so the spinner is turned on
        // during a later main-thread pass.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }
}
