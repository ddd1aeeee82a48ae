package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.milevel.camu.mycamuapp.adapters.GroupAdminInformationAdapter;
import com.milevel.camu.mycamuapp.adapters.GroupStuInfoAdapter;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.milevel.camu.mycamuapp.models.ChatGroupName;
import com.milevel.camu.mycamuapp.models.GrupAdminInfo;
import com.milevel.camu.mycamuapp.models.GrupInfoData;
import com.milevel.camu.mycamuapp.models.GrupStuInfos;
import com.milevel.camu.mycamuapp.ui.widget.CircleTransform;
import com.milevel.camu.mycamuapp.util.NetworkUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group's details, opened from the group's chat screen with the group as the extra
 * chatGrupDt: its name and picture, its admins and its students (POST getGroupInfo with
 * {"GrpID","InId"}). Students who have left the group (DelAt set) are not listed.
 */
public class GroupchatDetailsActivity extends MyCamuBaseActivity {

    private final Constants constants = new Constants();
    private final MyCamuApplication myCamu = MyCamuApplication.getInstance();
    private CoordinatorLayout rootLayout;
    private ProgressBar progressBar;
    private TextView txtGroupNm, txtAdmins, txtMembers;
    private RecyclerView adminRecyclerView, memberRecyclerView;
    private ChatGroupName chatGroupDt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.group_info);
        }
        rootLayout = findViewById(R.id.rootLayout);
        progressBar = findViewById(R.id.progressBar);
        txtGroupNm = findViewById(R.id.txtGroupNm);
        txtAdmins = findViewById(R.id.txtAdmins);
        txtMembers = findViewById(R.id.txtMembers);
        adminRecyclerView = findViewById(R.id.adminRecyclerView);
        memberRecyclerView = findViewById(R.id.memberRecyclerView);
        adminRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adminRecyclerView.setNestedScrollingEnabled(false);
        memberRecyclerView.setNestedScrollingEnabled(false);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGrupDt")) {
            chatGroupDt = (ChatGroupName) getIntent().getExtras().getSerializable("chatGrupDt");
        }
        // Without a group there is nothing to ask for.
        if (chatGroupDt == null) {
            return;
        }
        txtGroupNm.setText(chatGroupDt.getGrpNm());
        ImageView groupImg = findViewById(R.id.groupImg);
        if (chatGroupDt.getGpImId() != null) {
            Picasso.with(this)
                    .load(constants.getURL_GET_IMAGE_ATTACHMENT() + chatGroupDt.getGpImId())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile_pic)
                    .into(groupImg);
        }
        new GetGroupInfo().execute();
    }

    private void showGroupInfo(GrupInfoData info) {
        if (info.getGrpNm() != null) {
            txtGroupNm.setText(info.getGrpNm());
        }
        List<GrupAdminInfo> admins = info.getAdmnID() != null ? info.getAdmnID() : new ArrayList<GrupAdminInfo>();
        List<GrupStuInfos> students = new ArrayList<>();
        if (info.getStuIDs() != null) {
            for (GrupStuInfos student : info.getStuIDs()) {
                if (student.getDelAt() == null) {
                    students.add(student);
                }
            }
        }
        txtAdmins.setText(getString(R.string.group_admins, admins.size()));
        txtMembers.setText(getString(R.string.group_members, students.size()));
        adminRecyclerView.setAdapter(new GroupAdminInformationAdapter(this, admins));
        memberRecyclerView.setAdapter(new GroupStuInfoAdapter(this, students));
    }

    private void showSnackBar(int strId) {
        Snackbar.make(rootLayout, getString(strId), Snackbar.LENGTH_LONG).setAction(getString(R.string.reg_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Result codes: 1 = done, 0 = no internet, -1 = request failed.
     */
    private class GetGroupInfo extends AsyncTask<Object, Object, Integer> {
        private final GroupInfoRequest request = new GroupInfoRequest();
        private GrupInfoData info;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            request.GrpID = chatGroupDt.get_id();
            request.InId = chatGroupDt.getInId() != null ? chatGroupDt.getInId()
                    : myCamu.getCurrentUser() != null ? myCamu.getCurrentUser().getInId() : null;
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            if (!NetworkUtil.isInternetAvailable()) {
                return 0;
            }
            try {
                HttpRequest httpRequest = HttpRequest.post(constants.getURL_GET_CHAT_INFO())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(new Gson().toJson(request, GroupInfoRequest.class));
                if (httpRequest.ok()) {
                    GroupInfoWrapper wrapper = new Gson().fromJson(httpRequest.body(), GroupInfoWrapper.class);
                    if (wrapper != null && wrapper.output != null) {
                        info = wrapper.output.data;
                    }
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer status) {
            progressBar.setVisibility(View.GONE);
            if (status == 1 && info != null) {
                showGroupInfo(info);
            } else if (status == 0) {
                showSnackBar(R.string.no_network);
            } else {
                showSnackBar(R.string.err_oops_something_went_wrong);
            }
        }
    }

    private static class GroupInfoRequest {
        String GrpID;
        String InId;
    }

    private static class GroupInfoWrapper {
        GroupInfoOutput output;
    }

    private static class GroupInfoOutput {
        GrupInfoData data;
    }
}
