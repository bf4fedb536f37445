/*
 * Hosts the live room inside a full-screen, non-cancelable dialog whose two-page horizontal
 * ViewPager holds a blank page and, at index 1, the room fragment, which is shown first. The room
 * fragment gets the listener passed to setRoomListener, so that setter has to run before the pager
 * builds page 1. While the room fragment is active, the same listener handles back presses; any
 * back press that reaches the dialog itself finishes the hosting activity.
 */
package com.telvario.chat.biz.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.biz.live.view.LiveRoomView;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

public class RoomMainDialogFragment extends DialogFragment {

    private ViewPager mainPager;

    /**
     * Points at the fragment actually shown at index 1, whether getItem built it or
     * instantiateItem restored it; the back-key handler asks it whether it is active.
     */
    @Deprecated
    private LiveRoomFragment playerFragment;
    private LiveRoomView roomListener;

    private LinearLayout netWarnLayout;
    private TextView netWarnText;
    private WeakReference<Activity> activityRef;

    public RoomMainDialogFragment() {

    }

    /**
     * Outside touches and default cancelling are both disabled, so only the key listener and
     * onBackPressed decide what back does.
     */
    private void initDialogWindow() {
        requireDialog().setCanceledOnTouchOutside(false);
        requireDialog().setCancelable(false);
        requireDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed only while the room fragment is active: it quits the
                // room instead of dismissing this dialog.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // When the room is not active this falls through to false, so the dialog's
                        // own back handling runs and finishes the activity.
                        if (playerFragment.isActive()) {
                            roomListener.quitRoom();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setRoomListener(LiveRoomView roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_room_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference<>(getActivity());
        mainPager = (ViewPager) view.findViewById(R.id.room_main_viewpager);
        mainPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            // Both overloads do nothing, so fragments the pager scrolls away from are never
            // detached and keep their state.
            @Override
            public void destroyItem(View container, int position, Object object) {

            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem reuses a fragment already held by the child fragment
                // manager and then skips getItem, so capturing position 1 here keeps
                // playerFragment on the fragment on screen, also after a restore.
                Object item = super.instantiateItem(container, position);
                if (position == 1) {
                    playerFragment = (LiveRoomFragment) item;
                }
                return item;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new EmptyFragment();
                } else if (position == 1) {
                    // An existing room fragment is reused instead of building a second one; the
                    // presenter is attached only when it is first created.
                    if (playerFragment == null) {
                        playerFragment = new LiveRoomFragment();
                        playerFragment.setPresenter(roomListener);
                    }
                    return playerFragment;
                }
                // Only positions 0 and 1 are ever asked for, since getCount returns 2.
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        mainPager.setOnPageChangeListener(new NoOpPageChangeListener());
        // Opens on the room page; the blank page lies one swipe before it.
        mainPager.setCurrentItem(1);
        // The window pans instead of resizing when the soft keyboard appears.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initDialogWindow();

        // 初始化网络状态警告
        netWarnLayout = (LinearLayout) view.findViewById(R.id.room_start_live_net_warn_layout);
        netWarnText = (TextView) view.findViewById(R.id.room_start_live_net_warn_text);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.RoomMainDialog) {

            @Override
            public void onBackPressed() {
                super.onBackPressed();
                // After the default handling the hosting activity is finished, so back leaves the
                // whole screen rather than only the dialog.
                RoomMainDialogFragment.this.getActivity().finish();
            }
        };
    }

    /**
     * Every callback is empty, so page changes trigger no action.
     */
    private class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
