/*
 * Hosts a live room screen as a two-page ViewPager that opens on the room overlay, with an empty
 * page beside it, plus a network warning banner. The caller hands in the room view object through
 * setRoomData. The overlay receives it as its presenter when its page is created or restored, so
 * it must be set before the pager builds page 1. updateNetWarn can be called from any thread,
 * because it switches the banner on the UI thread.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.biz.live.view.LiveRoomView;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

public class RoomMainFragment extends Fragment {
    @Deprecated
    private LiveRoomFragment sideFragment;
    private ViewPager mainViewPager;
    private LiveRoomView roomData;

    /**
     * A weak reference does not keep the activity reachable, and updateNetWarn skips the update
     * once it has been cleared.
     */
    private WeakReference<Activity> activityRef;

    private LinearLayout netWarnLayout;
    private TextView netWarnText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference<>(getActivity());

        mainViewPager = view.findViewById(R.id.room_main_viewpager);
        // Page 0 is blank and page 1 is the overlay, so swiping to page 0 moves the overlay off
        // screen while the room underneath stays visible.
        mainViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new EmptyFragment();
                } else if (position == 1) {
                    // The overlay is created once and reused. roomData is read at this moment, so
                    // if setRoomData has not run yet the overlay is given a null presenter.
                    if (sideFragment == null) {
                        sideFragment = new LiveRoomFragment();
                        sideFragment.setPresenter(roomData);
                    }
                    return sideFragment;
                }
                return null;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // A restored overlay is returned here without getItem being called.
                if (position == 1 && item instanceof LiveRoomFragment && item != sideFragment) {
                    // Adopting the restored instance keeps sideFragment pointing at the fragment
                    // actually shown and gives it the current roomData.
                    sideFragment = (LiveRoomFragment) item;
                    sideFragment.setPresenter(roomData);
                }
                return item;
            }

            // Both destroyItem overloads do nothing, so pages that leave the pager's offscreen
            // range are never removed or detached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        });
        // Opens on the overlay page rather than the empty one.
        mainViewPager.setCurrentItem(1);

        netWarnLayout = view.findViewById(R.id.room_start_live_net_warn_layout);
        netWarnText = view.findViewById(R.id.room_start_live_net_warn_text);
    }

    public void setRoomData(LiveRoomView roomData) {
        this.roomData = roomData;
    }

    /**
     * State 0 hides the banner, and 1, 2 and 3 each show it with their own poor-network message;
     * any other value leaves it unchanged. The call is ignored until the view has been created,
     * while the fragment is not added, or once the activity is gone.
     */
    public void updateNetWarn(final int state) {
        if (netWarnLayout == null) {
            return;
        }

        if (!isAdded() || activityRef == null || activityRef.get() == null) {
            return;
        }

        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    netWarnLayout.setVisibility(View.GONE);
                } else if (state == 1) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，建议您停止直播！");
                } else if (state == 3) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，建议您停止连麦！");
                } else if (state == 2) {
                    netWarnLayout.setVisibility(View.VISIBLE);
                    netWarnText.setText("当前网络状态不佳，请检查您的网络设置");
                }

            }
        });
    }

}
