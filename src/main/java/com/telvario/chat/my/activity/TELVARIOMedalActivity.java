/*
 * Shows one user's honor medals, fetched from the server, in a list, and shows an empty-state view
 * when there are none. onCreate reads the target user id from the "touid" extra and compares it
 * with the session uid to set up the title bar and buttons, then calls loadMedals. loadMedals
 * fills the medals list that the inner MedalAdapter reads, and switches between the list layout
 * and the empty view. Several buttons open the same web view activity with a title and a URL built
 * from "/event/royal".
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.HonorTag;
import com.telvario.chat.bean.http.like.UserInfoResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOMedalActivity extends BaseActivity {
    /**
     * Shared between loadMedals, which writes it, and MedalAdapter, which reads it. It is cleared
     * and refilled in place, so the adapter keeps reading the same list object.
     */
    private List<HonorTag> medals = new ArrayList<>();
    /**
     * Id of the user whose medals are shown, taken from the "touid" extra, or 0 when the extra is
     * absent. It decides the title text and the labels on the jump links inside list rows.
     */
    private int userId;
    private MedalAdapter medalAdapter;
    private View medalListLayout;
    private View emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_layout);
        userId = getIntent().getIntExtra("touid", 0);

        TextView title = findViewById(R.id.top_title);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TELVARIOMedalActivity.this.finish();
            }
        });

        // loadMedals shows medalListLayout or emptyView, never both, after every successful
        // response.
        medalListLayout = findViewById(R.id.activity_medal_list_layout);
        View jumpToMy = findViewById(R.id.activity_medal_jump_to_my);
        jumpToMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another instance of this screen with the session uid as "touid", so that
                // instance takes the own-page branch below.
                Intent intent = new Intent(TELVARIOMedalActivity.this, TELVARIOMedalActivity.class);
                intent.putExtra("touid", SessionState.getInstance().getUid());
                TELVARIOMedalActivity.this.startActivity(intent);
            }
        });

        ListView listView = findViewById(R.id.activity_medal_list);
        medalAdapter = new MedalAdapter();
        listView.setAdapter(medalAdapter);

        emptyView = findViewById(R.id.activity_medal_empty);
        findViewById(R.id.activity_medal_jump_btn)
                .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Goes to the same place as jumpToHonorCenter in the adapter: the web
                            // view activity gets a title extra and the URL under the
                            // "hall_master_data" key.
                            Intent intent = new Intent(TELVARIOMedalActivity.this, TELVARIOBannerWebViewActivity.class);
                            intent.putExtra("title", "贵族中心");
                            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                            TELVARIOMedalActivity.this.startActivity(intent);
                        }
                });

        // Example: with session uid 42, a "touid" of 42 hides the jump button and shows the
        // own-page title. Any other value, including the default 0, shows the other-user title and
        // the button.
        if (userId == SessionState.getInstance().getUid()) {
            title.setText("我的荣誉");
            jumpToMy.setVisibility(View.GONE);
        } else {
            title.setText("Ta的荣誉");
            jumpToMy.setVisibility(View.VISIBLE);
        }

        // Called last so that the adapter and both state views already exist when the response
        // callback uses them.
        loadMedals();
    }

    /**
     * Posts the auth parameters plus "touid" to the user space endpoint and parses the reply as
     * UserInfoResponse. A network failure only shows a toast and leaves the views as they are.
     */
    public void loadMedals() {
        HashMap params = CommonUtils.getAuthParams();
        params.put("touid", "" + userId);
        String url = ApiUrls.buildApiUrl("/v3-1/user/space");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(UserInfoResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOMedalActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Any result other than 1 is handled like an empty medal list: the empty view
                // replaces the list.
                if (response.getResult() != 1) {
                    // 更新失败
                    TELVARIOMedalActivity.this.emptyView.setVisibility(View.VISIBLE);
                    TELVARIOMedalActivity.this.medalListLayout.setVisibility(View.GONE);
                    return;
                }

                UserInfoResponse userInfoResponse = (UserInfoResponse)response;
                // The chain is checked one link at a time. A missing data, honor or medal object,
                // or a medal list of size zero, all lead to the empty state.
                if (userInfoResponse.getData() == null ||
                        userInfoResponse.getData().getHonor() == null ||
                        userInfoResponse.getData().getHonor().getMedal() == null ||
                        userInfoResponse.getData().getHonor().getMedal().size() <= 0 ) {
                    TELVARIOMedalActivity.this.emptyView.setVisibility(View.VISIBLE);
                    TELVARIOMedalActivity.this.medalListLayout.setVisibility(View.GONE);
                } else {
                    TELVARIOMedalActivity.this.emptyView.setVisibility(View.GONE);
                    TELVARIOMedalActivity.this.medalListLayout.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a repeated load replace the old medals instead
                    // of appending to them.
                    medals.clear();
                    medals.addAll(userInfoResponse.getData().getHonor().getMedal());
                    medalAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds each HonorTag in medals to a row inflated from medal_item_layout. The row's views are
     * cached in a ViewHolder2 stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    public class MedalAdapter extends BaseAdapter {
        class ViewHolder2 {
            ImageView icon;
            TextView title;
            TextView content;
            TextView honorJump;
        }

        @Override
        public int getCount() {
            return medals == null ? 0 : medals.size();
        }

        @Override
        public Object getItem(int position) {
            return medals.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the row id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(TELVARIOMedalActivity.this).inflate(R.layout.medal_item_layout, null);
                viewHolder.icon = convertView.findViewById(R.id.medal_item_icon);
                viewHolder.title = convertView.findViewById(R.id.medal_item_title);
                viewHolder.content = convertView.findViewById(R.id.medal_item_content);
                viewHolder.honorJump = convertView.findViewById(R.id.medal_item_honor_jump);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2)convertView.getTag();
            }

            HonorTag honorTag = medals.get(position);
            // The image URL is built from the "medal" category and the tag's hid, and the image is
            // loaded with the application context.
            GlideRequestFactory.withContext(getApplicationContext())
                    .load(ApiUrls.getHonorImageUrlById("medal", honorTag.getHid()))
                    .into(viewHolder.icon);
            if (honorTag.getTitle() != null) {
                viewHolder.title.setText(honorTag.getTitle());
            }

            if (honorTag.getExp() != null) {
                viewHolder.content.setText(honorTag.getExp());
            }

            // Only hids 3011 through 3016 inclusive get the jump link; for example, hid 3012 shows
            // it and hid 3017 hides it. Both branches set visibility because a recycled row may
            // still carry the other state.
            if (honorTag.getHid() >= 3011 && honorTag.getHid() <= 3016) {
                viewHolder.honorJump.setVisibility(View.VISIBLE);
                // The label depends on whether the page belongs to the signed-in user, using the
                // same comparison as onCreate.
                if (userId == SessionState.getInstance().getUid()) {
                    viewHolder.honorJump.setText("了解我的特权 >");
                } else {
                    viewHolder.honorJump.setText("我也想成为贵族 >");
                }

                // A new listener is set on every bind, replacing any listener left on a recycled
                // row.
                viewHolder.honorJump.setOnClickListener(v -> jumpToHonorCenter(v));
            } else {
                viewHolder.honorJump.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Opens the same web page as the empty view's button; the clicked view is not used.
         */
        private void jumpToHonorCenter(View v) {
            Intent intent = new Intent(TELVARIOMedalActivity.this, TELVARIOBannerWebViewActivity.class);
            intent.putExtra("title", "贵族中心");
            intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
            TELVARIOMedalActivity.this.startActivity(intent);
        }
    }
}
