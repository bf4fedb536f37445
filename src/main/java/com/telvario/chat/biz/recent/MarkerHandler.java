package com.telvario.chat.biz.recent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.bean.MarkerListResponse;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Runs on the marker HandlerThread. Each request loads the contact's cached intimacy level or
 * fetches markers, then posts all view changes to the main looper.
 */
class MarkerHandler extends Handler {
    /*给item请求标签，设置标签*/

    private final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    public MarkerHandler(Looper look) {
        super(look);
    }

    private void requestMarker(SparseArray<Integer> markerLevels, RelativeLayout rl, RecentContact expansion) {

        AsyncHttpResponseHandler getMarkerListHandler = new ApiJsonResponseHandler(MarkerListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                // These views are looked up on the network callback thread. All view changes are
                // posted to mainHandler.
                ImageView markerIv = (ImageView) rl.findViewById(R.id.markerIv);

                FrameLayout levelFl = (FrameLayout) rl.findViewById(R.id.levelFl);
                TextView levelTv = (TextView) rl.findViewById(R.id.levelTv);

                if (response != null) {
                    if (response.getResult() == 1) {
                        MarkerListResponse res = (MarkerListResponse) response;

                        MarkerListResponse.Marker marker = null;
                        List<MarkerListResponse.Marker> list = res.data;
                        if (list != null && list.size() > 0) {
                            marker = res.data.get(0);
                        }

                        if (marker != null && marker.level > 0) {
                            int level = marker.level;
                            mainHandler.post(() -> showLevel(markerLevels, rl, expansion, level));
                            // Cache format is "time:level:type". For example, "1700000000000:3:1"
                            // means level 3 with type 1.
                            RecentDbUtils.saveInfo(expansion.getContactId(), System.currentTimeMillis() + ":" + marker.level + ":1");

                        } else {
                            //不显示
                            mainHandler.post(() -> hideLevel(markerLevels, rl, expansion));
                            // Level 0 is cached so that getCachedLevel hides the level for a day
                            // instead of requesting again.
                            RecentDbUtils.saveInfo(expansion.getContactId(), System.currentTimeMillis() + ":0:1");
                        }

                        if (marker != null && marker.is_show) {

                            if (marker.icon_type != 1) {
                                int markerRes = marker.finish_rate >= 100 ? R.drawable.marker_hot_full : R.drawable.marker_hot_half;
                                int res_type = 2;
                                if (marker.finish_rate < 100) {
                                    markerRes = R.drawable.marker_hot_half;
                                }

                                if (marker.finish_rate >= 100) {
                                    //已完成时缓存
                                    RecentDbUtils.saveInfo(expansion.getContactId(), System.currentTimeMillis() + ":" + marker.level + ":" + res_type);
                                }

                                int finalMarkerRes = markerRes;
                                mainHandler.post(() -> showMarkerIcon(markerLevels, rl, expansion, finalMarkerRes));
                            } else {
                                // A heart marker has three states. A rate of 0 is empty, exactly
                                // 100 is full, and anything else is half.
                                if (marker.finish_rate == 0) {
                                    mainHandler.post(() -> showMarkerIcon(markerLevels, rl, expansion, R.drawable.marker_heart_empty));
                                } else {
                                    int markerRes = marker.finish_rate == 100 ? R.drawable.marker_heart_full : R.drawable.marker_heart_half;
                                    int res_type = 1;
                                    if (marker.finish_rate >= 100) {
                                        //已完成时缓存
                                        RecentDbUtils.saveInfo(expansion.getContactId(), System.currentTimeMillis() + ":" + marker.level + ":" + res_type);

                                    }
                                    int finalMarkerRes = markerRes;
                                    mainHandler.post(() -> showMarkerIcon(markerLevels, rl, expansion, finalMarkerRes));

                                }
                            }


                        } else {
                            mainHandler.post(() -> showDefaultMarker(markerLevels, markerIv, expansion));
                        }

                        return;
                    }

                }

                mainHandler.post(() -> showDefaultMarker(markerLevels, markerIv, expansion));
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                ImageView markerIv = (ImageView) rl.findViewById(R.id.markerIv);
                mainHandler.post(() -> showDefaultMarker(markerLevels, markerIv, expansion));
            }
        };

        // Integer.valueOf throws NumberFormatException for a non-numeric contact id, so the
        // request is never sent.
        getMarkerListHandler.setTag(Integer.valueOf(expansion.getContactId()));
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("touids", expansion.getContactId());
        RequestParams requestParams = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/friend/getMarkerList"), requestParams,
                getMarkerListHandler);
    }

    private void hideLevel(SparseArray<Integer> markerLevels, RelativeLayout rl, RecentContact expansion) {
        // -1 is stored before the null check, so a null id throws here and never reaches the
        // return below.
        markerLevels.put(Integer.parseInt(expansion.getContactId()), -1);

        String contactId = expansion.getContactId();
        if (contactId == null) {
            return;
        }

        // The view is changed only if it is still bound to this contact, because the recycled
        // layout may belong to another row by now.
        if (contactId.equals(rl.getTag())) {
            rl.findViewById(R.id.levelFl).setVisibility(View.GONE);
        }
    }

    private void showLevel(SparseArray<Integer> markerLevels, RelativeLayout rl, RecentContact expansion, int level) {
        try {
            markerLevels.put(Integer.parseInt(expansion.getContactId()), level);

            String tag = "" + rl.getTag();

            if (!tag.equals("" + expansion.getContactId())) {
                return;
            }

            FrameLayout levelFl = (FrameLayout) rl.findViewById(R.id.levelFl);
            TextView levelTv = (TextView) rl.findViewById(R.id.levelTv);
            ImageView markerIv = (ImageView) rl.findViewById(R.id.markerIv);

            levelTv.setText("亲密" + level + "级");

            levelFl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLevel(int level, SparseArray<Integer> markerLevels, RelativeLayout rl, RecentContact expansion) {
        if (level > 0) {
            showLevel(markerLevels, rl, expansion, level);
        } else {
            hideLevel(markerLevels, rl, expansion);
        }

    }

    /**
     * Returns -1 when there is no entry, when the entry is a day old or older, or when parsing
     * fails. With fewer than 3 fields it returns 0, which hides the level.
     */
    private int getCachedLevel(RecentContact expansion) {
        //获取level : 若>0显示 若=0隐藏 若=-1重新请求

        int level = -1;
        try {
            String db = RecentDbUtils.getInfo(expansion.getContactId());

            if (db != null && db.contains(":")) {
                String[] split = db.split(":");
                long time = 0;
                if (split.length > 0) {
                    time = Long.parseLong(split[0]);
                }
                if (split.length > 2) {
                    level = Integer.parseInt(split[1]);
                } else {
                    level = 0;
                }

                long currentTimeMillis = System.currentTimeMillis();
                long millis = 24 * 60 * 60 * 1000;
                // An entry written 23 hours ago is reused. One written 24 hours ago or earlier is
                // fetched again.
                boolean needStartApi = currentTimeMillis - time < millis ? true : false;

                if (!needStartApi)//时间超过一天，标识-1重新请求
                {
                    //time>24小时，重新请求
                    level = -1;
                }
            }
        } catch (Exception e) {
            level = -1;
            e.printStackTrace();
        }

        return level;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.obj must be a WeakReference to a MarkerQueue.Entry. If it has been cleared, the
        // message is dropped.
        WeakReference<Object> reference = (WeakReference<Object>) msg.obj;
        MarkerQueue.Entry object = (MarkerQueue.Entry) reference.get();
        if (object == null) {
            return;
        }

        RecentContact expansion = (RecentContact) object.getContact();
        RelativeLayout rl = (RelativeLayout) object.getLayout();

        ImageView markerIv = (ImageView) rl.findViewById(R.id.markerIv);

        // A layout with no tag is not bound to any contact yet, so it is skipped.
        if (rl.getTag() == null) {
            //未绑定联系人，不处理
            return;
        }

        SparseArray<Integer> markerLevels = (SparseArray<Integer>) object.getMarkerLevels();

        int level = getCachedLevel(expansion);
        if (level == -1) {
            requestMarker(markerLevels, rl, expansion);
        } else {
            mainHandler.post(() -> updateLevel(level, markerLevels, rl, expansion));
        }
    }

    private void showDefaultMarker(SparseArray<Integer> markerLevels, ImageView markerIv, RecentContact expansion) {
        int level = -1;
        markerLevels.put(Integer.parseInt(expansion.getContactId()), level);

        // This compares the markerIv tag, unlike the other methods, which compare the rl tag.
        if (!("" + markerIv.getTag()).equals("" + expansion.getContactId())) {
            return;
        }

        markerIv.setVisibility(View.GONE);
    }

    private void showMarkerIcon(SparseArray<Integer> markerLevels, RelativeLayout rl, RecentContact expansion, int markerResourceId) {
        int level = -1;
        markerLevels.put(Integer.parseInt(expansion.getContactId()), level);

        if (!(rl.getTag() + "").equals(expansion.getContactId() + "")) {

            return;
        }
        ImageView markerIv = (ImageView) rl.findViewById(R.id.markerIv);

        markerIv.setImageResource(markerResourceId);
        markerIv.setVisibility(View.VISIBLE);
    }
}
