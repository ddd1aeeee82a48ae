package com.milevel.camu.mycamuapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.adapters.MsgChatsAdapter;
import com.milevel.camu.mycamuapp.models.GroupChatsMsg;
import com.milevel.camu.mycamuapp.models.GroupchatProfileInfo;
import com.milevel.camu.mycamuapp.models.ProfileInfoRequest;
import com.milevel.camu.mycamuapp.presenters.GetProfileInfoPresenterImpl;
import com.milevel.camu.mycamuapp.ui.widget.CircleTransform;
import com.milevel.camu.mycamuapp.util.AWSFileServices;
import com.milevel.camu.mycamuapp.views.GetProfileInfoIntractorImpl;
import com.milevel.camu.mycamuapp.views.MainContract;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A group member's profile, opened from a long-pressed chat message with the extra proInfoReq
 * (type "PROF" for the profile, "MSG" for the profile and the member's messages in the group).
 * Staff profiles (Typ "SF") show the department, students their parents' names.
 */
public class GroupChatProfileActivity extends MyCamuBaseActivity implements MainContract.ProfileInfoView {

    private final Constants constants = new Constants();
    private MainContract.GetProfileInfoPresenter presenter;
    private ProfileInfoRequest profileInfoRequest;
    private ImageView profileImg;
    private TextView txtName, txtDetail1, txtDetail2, txtNoMsgs;
    private RecyclerView msgRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        profileImg = findViewById(R.id.profileImg);
        txtName = findViewById(R.id.txtName);
        txtDetail1 = findViewById(R.id.txtDetail1);
        txtDetail2 = findViewById(R.id.txtDetail2);
        txtNoMsgs = findViewById(R.id.txtNoMsgs);
        msgRecyclerView = findViewById(R.id.msgRecyclerView);
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (getIntent().getExtras() != null) {
            profileInfoRequest = (ProfileInfoRequest) getIntent().getExtras().getSerializable("proInfoReq");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isMessagesRequest() ? R.string.member_messages : R.string.member_profile);
        }
        presenter = new GetProfileInfoPresenterImpl(this, new GetProfileInfoIntractorImpl(profileInfoRequest));
        presenter.requestDataFromServer();
    }

    private boolean isMessagesRequest() {
        return profileInfoRequest != null && "MSG".equals(profileInfoRequest.getType());
    }

    @Override
    public void setDataToRecyclerView(GroupchatProfileInfo info) {
        txtName.setText((info.getFNa() != null ? info.getFNa() : "") + (info.getLNa() != null ? " " + info.getLNa() : ""));
        if ("SF".equals(info.getTyp())) {
            txtDetail1.setText(info.getDept() != null ? getString(R.string.profile_dept, info.getDept()) : "");
            txtDetail2.setVisibility(View.GONE);
        } else {
            txtDetail1.setText(info.getFatNa() != null ? getString(R.string.profile_father, info.getFatNa()) : "");
            txtDetail2.setText(info.getMotNa() != null ? getString(R.string.profile_mother, info.getMotNa()) : "");
        }
        if (info.getPhotoImgID() != null && info.getPhotoImgID().length() > 0) {
            Picasso.with(this)
                    .load(constants.getURL_GET_IMAGE_ATTACHMENT() + info.getPhotoImgID())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.profile_pic)
                    .into(profileImg);
        }
        if (isMessagesRequest()) {
            List<GroupChatsMsg> msgs = info.getMsgs() != null ? info.getMsgs() : new ArrayList<GroupChatsMsg>();
            if (msgs.isEmpty()) {
                txtNoMsgs.setVisibility(View.VISIBLE);
            } else {
                msgRecyclerView.setVisibility(View.VISIBLE);
                msgRecyclerView.setAdapter(new MsgChatsAdapter(getApplicationContext(), msgs, null, msgRecyclerView,
                        new AWSFileServices("GROUPCHAT", getApplicationContext()), this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
