/*
 * Renders a recommendation card holding three users, and a tap on any user's button or area starts
 * a chat with that user through the adapter callback. bindContent reads a list card payload, fills
 * the titles, loads each avatar with rounded corners, toggles the online badges and button texts,
 * and wires click listeners that capture each list entry. It also works out how long the card has
 * left and, once the card has expired or carries no positive timeout, asks the adapter to refresh
 * this message shortly afterwards.
 */
package com.telvario.chat.biz.p2p.gift;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.telvario.chat.biz.p2p.message.attachment.ListCardPayload;
import com.xmbtaoliao.chat.R;

import com.alibaba.fastjson.JSONObject;

public class RecommendCardItem extends BaseMessageItem {

    /**
     * Slots one, two and three map to list entries 0, 1 and 2; each slot has a container, avatar,
     * online badge and button, all assigned by findContentViews.
     */
    TextView topTitle;
    TextView title;
    View containerOne;
    View containerTwo;
    View containerThree;
    ImageView headOne;
    ImageView headTwo;
    ImageView headThree;
    View onlineOne;
    View onlineTwo;
    View onlineThree;
    TextView buttonOne;
    TextView buttonTwo;
    TextView buttonThree;

    /**
     * Button and container handlers for each slot all do the same thing: read uid and nickname
     * from that slot's entry and start a chat with that user.
     */
    private void onButtonOneClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void onButtonTwoClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void onButtonThreeClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void onContainerOneClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void onContainerTwoClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void onContainerThreeClick(JSONObject item, View view) {
        String uid = item.getString("uid");
        String nick = item.getString("nickname");
        startChatWith(uid, nick);
    }

    private void scheduleRefresh() {
        // Hands this item's message back to the adapter callback for a refresh; bindContent posts
        // this call on a 200 ms delay.
        getAdapter().getCallback().refreshMessage(message);
    }

    private void loadRoundImage(String path, ImageView into) {
        // The corner radius comes from a dimension resource in pixels, and Glide is bound to the
        // application context, so the load follows the application lifecycle rather than an
        // activity's.
        int radius = (int) context.getResources().getDimension(R.dimen.card_recommend_image_radius);
        ((RequestBuilder) com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(path)
                .transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)))
                .into(into);
    }

    private void startChatWith(String uid, String nick) {
        getAdapter().getCallback().startChatWith(uid, nick);
    }

    @Override
    protected void bindContent() {
        ListCardPayload payload = ((ListCardPayload) message.getAttachment());
        // Arrival time is in milliseconds and the timeout is in seconds, so arriveTime 10,000 with
        // timeout 30 gives an expiry of 40,000 ms.
        long expireTime = payload.getArriveTime() + payload.getTimeout().intValue() * 1000;
        // Seconds left, by integer division: with expiry 40,000 and the clock at 25,500 this is
        // 14; an expiry of zero or below gives 0 directly.
        long remainTime = expireTime > 0 ? (expireTime - System.currentTimeMillis()) / 1000 : 0;

        topTitle.setText(payload.getTopTitle());
        title.setText(payload.getTitle());

        // The list must hold at least three objects, and each needs appface, online_state,
        // btn_txt, uid and nickname; a missing online_state reads as false.
        JSONObject itemOne = payload.getList().getJSONObject(0);
        JSONObject itemTwo = payload.getList().getJSONObject(1);
        JSONObject itemThree = payload.getList().getJSONObject(2);

        String headImgOne = itemOne.getString("appface");
        String headImgTwo = itemTwo.getString("appface");
        String headImgThree = itemThree.getString("appface");

        boolean onlineStateOne = itemOne.getBooleanValue("online_state");
        boolean onlineStateTwo = itemTwo.getBooleanValue("online_state");
        boolean onlineStateThree = itemThree.getBooleanValue("online_state");

        String buttonTextOne = itemOne.getString("btn_txt");
        String buttonTextTwo = itemTwo.getString("btn_txt");
        String buttonTextThree = itemThree.getString("btn_txt");

        loadRoundImage(headImgOne, headOne);
        loadRoundImage(headImgTwo, headTwo);
        loadRoundImage(headImgThree, headThree);

        if (onlineStateOne) {
            onlineOne.setVisibility(View.VISIBLE);
        } else {
            onlineOne.setVisibility(View.GONE);
        }
        if (onlineStateTwo) {
            onlineTwo.setVisibility(View.VISIBLE);
        } else {
            onlineTwo.setVisibility(View.GONE);
        }
        if (onlineStateThree) {
            onlineThree.setVisibility(View.VISIBLE);
        } else {
            onlineThree.setVisibility(View.GONE);
        }

        buttonOne.setText(buttonTextOne);
        buttonTwo.setText(buttonTextTwo);
        buttonThree.setText(buttonTextThree);

        // Each lambda captures this bind's entry, so a rebind replaces the listeners and later
        // taps use the new entries.
        buttonOne.setOnClickListener(view -> onButtonOneClick(itemOne, view));
        buttonTwo.setOnClickListener(view -> onButtonTwoClick(itemTwo, view));
        buttonThree.setOnClickListener(view -> onButtonThreeClick(itemThree, view));

        containerOne.setOnClickListener(view -> onContainerOneClick(itemOne, view));
        containerTwo.setOnClickListener(view -> onContainerTwoClick(itemTwo, view));
        containerThree.setOnClickListener(view -> onContainerThreeClick(itemThree, view));

        // A card with no time left or no positive timeout triggers a refresh 200 ms later, posted
        // on the current thread's looper.
        if (remainTime <= 0 || payload.getTimeout().intValue() <= 0) {
            new Handler().postDelayed(() -> scheduleRefresh(), 200);
        }
    }

    @Override
    protected void findContentViews() {

        // Every view field stays null until this runs, so it has to happen before bindContent.
        topTitle = (TextView) findChildView(R.id.message_item_top_title);
        title = (TextView) findChildView(R.id.message_item_title);
        headOne = (ImageView) findChildView(R.id.message_item_head_one);
        headTwo = (ImageView) findChildView(R.id.message_item_head_two);
        headThree = (ImageView) findChildView(R.id.message_item_head_three);
        onlineOne = findChildView(R.id.message_item_online_one);
        onlineTwo = findChildView(R.id.message_item_online_two);
        onlineThree = findChildView(R.id.message_item_online_three);
        buttonOne = (TextView) findChildView(R.id.message_item_button_one);
        buttonTwo = (TextView) findChildView(R.id.message_item_button_two);
        buttonThree = (TextView) findChildView(R.id.message_item_button_three);
        containerOne = findChildView(R.id.message_item_container_one);
        containerTwo = findChildView(R.id.message_item_container_two);
        containerThree = findChildView(R.id.message_item_container_three);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_recommend;
    }

    /**
     * An avatar, zero for both background resources and full width give this card the same frame
     * settings as the tips item.
     */
    @Override
    protected boolean shouldShowAvatar() {
        return true;
    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
