/*
 * Shows a swipeable dialog of the room's red bags, one page per bag, with a row of dots that marks
 * the current page. Back presses and outside touches do not close it. The inner pager adapter
 * builds a RedBagListItemLayout for each bag and sends that item's snatch and tips events back to
 * this dialog. A snatch posts the bag id and room id to the server, and the reply decides between
 * a result dialog plus a chat message through the room listener, or a toast. The requesting flag
 * allows one snatch request at a time, and dismiss drops the listener.
 */
package com.telvario.chat.biz.live.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.bean.http.RedBagListResponse.RedBag;
import com.telvario.chat.bean.http.RoomBoxResponse;
import com.telvario.chat.biz.live.state.RoomMsgType;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.view.LiveRoomListener;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

public class RedBagDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Room listener used for chat messages and the share popup. Dismiss sets it to null, so later
     * network replies or taps can no longer reach the room.
     */
    private LiveRoomListener callback;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private View closeView;
    /**
     * Number of bags, set once in setupPages. The page-change listener reads it to redraw the
     * dots.
     */
    private int pageCount;
    /**
     * True while a snatch request is pending. It is cleared only on a network failure or an
     * unhandled result code, so after results 1 or 4 it stays set while the dialog closes.
     */
    private boolean requesting;

    public RedBagDialog(Context context, List<RedBag> redbags, LiveRoomListener callback) {
        super(context, R.style.msDialogTheme);
        this.callback = callback;
        this.context = context;
        initWindow(redbags);
    }

    private void initWindow(List<RedBag> redbags) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_red_bag_list_layout);
            android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
            viewPager = findViewById(R.id.dialog_red_bag_viewpager);
            // The listener is added before pointLayout is looked up. This works because it runs
            // only when a page is selected, which happens after construction has finished.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updatePoints(pointLayout, pageCount, position);
                }
            });
            this.pointLayout = findViewById(R.id.dialog_red_bag_point);
            closeView = findViewById(R.id.dialog_red_bag_close);
            closeView.setOnClickListener(this);
            setupPages(redbags);
        }
        // These calls run even if there is no window, so the dialog closes only through dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    private void setupPages(List<RedBag> redbags) {
        this.pageCount = redbags.size();
        RedBagPagerAdapter adapter = new RedBagPagerAdapter(redbags);
        // The offscreen limit equals the bag count, so every item view, including the first page's
        // running countdown, stays alive while the user swipes.
        viewPager.setOffscreenPageLimit(pageCount);
        // Dots are drawn for page 0 before the adapter is set, because the pager starts on the
        // first page.
        updatePoints(pointLayout, pageCount, 0);
        viewPager.setAdapter(adapter);
    }

    /**
     * Rebuilds the dot row from scratch on every call. It adds count views of 5 dp each, 12 dp
     * apart after the first, with the dot at index in white and the others in the dim drawable.
     * With one bag or none, the row is hidden but keeps its space. Example: count 3 and index 1
     * give dim, white, dim.
     */
    private void updatePoints(ViewGroup parent, int count, int index) {
        parent.removeAllViews();
        if (count <= 1) {
            parent.setVisibility(View.INVISIBLE);
        } else {
            parent.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(parent.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                if (i != 0) {
                    params.leftMargin = ScreenUtil.dip2px(12);
                }
                img.setLayoutParams(params);
                img.setId(i);
                if (i == index) {
                    img.setBackgroundResource(R.drawable.shape_oval_white);
                } else {
                    img.setBackgroundResource(R.drawable.shape_oval_88ffffff);
                }
                parent.addView(img);
            }
        }
    }

    /**
     * Posts a snatch for one bag. A second tap while a request is pending returns at once.
     */
    private void requestSnatch(int redbagid) {
        if (requesting) {
            return;
        }
        this.requesting = true;

        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", RoomState.getInstance().getRoomId());
        // The id is sent as its decimal string, so 42 becomes "42".
        params.put("id", redbagid + "");
        RequestParams rp = new RequestParams(params);
        String url = ApiUrls.buildApiUrl("/live/redbag/snatch");
        HttpRestClient.postSilently(url, rp, new BaseJsonHandler(RoomBoxResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                RedBagDialog.this.requesting = false;
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // Result 1 means the bag was won. When data is present, a result dialog shows the
                // coin count and the win is echoed as a normal chat message from the current user.
                // The dialog closes even when the data is missing.
                if (baseResponse.getResult() == 1) {
                    RoomBoxResponse response = (RoomBoxResponse) baseResponse;
                    if (response.getData() != null) {
                        // A positive coin value makes the result dialog show its won icon.
                        RedBagResultDialog dialog = new RedBagResultDialog(context, response.getData().getCoin(), "恭喜抢到" + response.getData().getCoin() + "钻石");
                        dialog.show();

                        if (callback != null) {
                            callback.addChatMessage(RoomMsgType.Normal,
                                    "" + SessionState.getInstance().getUid(),
                                    response.getData().getNickname(),
                                    response.getData().getAppface(),
                                    response.getData().getLevel(), response.getData().getCostlevel(),
                                    response.getData().getRcostlevel(), response.getData().getSex(),
                                    response.getData().getMsg(), response.getData().getHonor(), response.getData().getMystery(), 0);
                        }
                    }
                    dismiss();
                } else if (baseResponse.getResult() == 4) {
                    dismiss();
                    RedBagResultDialog dialog = new RedBagResultDialog(context, 0, baseResponse.getMsg());
                    dialog.show();
                } else {
                    RedBagDialog.this.requesting = false;
                    ToastHelper.showText(baseResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback is cleared after the window closes, so anything that needs it must use it
        // before calling dismiss.
        this.callback = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        }
    }

    /**
     * Creates one RedBagListItemLayout per bag and passes the page position, which tells the item
     * whether it is the first page.
     */
    private class RedBagPagerAdapter extends PagerAdapter {
        private List<RedBag> redbags;

        public RedBagPagerAdapter(List<RedBag> redbags) {
            this.redbags = redbags;
        }

        @Override
        public int getCount() {
            return redbags == null ? 0 : redbags.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page key is the item view itself, exactly as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            RedBagListItemLayout item = new RedBagListItemLayout(context);
            // Snatch taps go to requestSnatch. A tips tap opens the share popup before dismissing,
            // in that order because dismiss sets callback to null.
            item.bind(redbags.get(position), position, new RedBagListItemLayout.OnSnatchListener() {
                @Override
                public void onSnatch(int redbagid) {
                    requestSnatch(redbagid);
                }

                @Override
                public void onTipsClick() {
                    if (callback != null) {
                        callback.showSharePopup();
                    }
                    dismiss();
                }
            });
            parent.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup parent, int position, Object object) {
        }
    }
}
