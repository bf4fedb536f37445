// Stand-in for ByteDance AlphaPlayer's com.ss.ugc.android.alpha_player.controller.PlayerController
// (obfuscated method names as the app calls them): b.a() builds it, m/n attach and detach its video
// view, G sets the playback actions, F the monitor, K plays a data source, C releases it (also
// when the lifecycle owner is destroyed).
package com.ss.ugc.android.alpha_player.controller;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.ss.ugc.android.alpha_player.b_2;
import com.ss.ugc.android.alpha_player.c.a_2;
import com.ss.ugc.android.alpha_player.c.c_2;
import com.ss.ugc.android.alpha_player.c.d_2;

public class PlayerController {
    public static final Companion b = new Companion();

    public static final class Companion {
        public PlayerController a(com.ss.ugc.android.alpha_player.c.b_2 config, com.ss.ugc.android.alpha_player.d.b_2 player) {
            return new PlayerController(config, player);
        }
    }

    private final com.ss.ugc.android.alpha_player.d.b_2 player;
    private final View videoView;
    private b_2 action;
    private com.ss.ugc.android.alpha_player.c_2 monitor;
    private boolean released;

    PlayerController(com.ss.ugc.android.alpha_player.c.b_2 config, com.ss.ugc.android.alpha_player.d.b_2 player) {
        this.player = player;
        videoView = config.getViewType() == a_2.GL_TEXTURE_VIEW
                ? new TextureView(config.getContext()) : new SurfaceView(config.getContext());
        // Playback ends with the owner (the activity showing the gifts).
        if (config.getOwner() != null) {
            config.getOwner().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) C();
            });
        }
    }

    public void G(b_2 action) {
        this.action = action;
    }

    public void F(com.ss.ugc.android.alpha_player.c_2 monitor) {
        this.monitor = monitor;
    }

    public void m(ViewGroup container) {
        if (videoView.getParent() instanceof ViewGroup) ((ViewGroup) videoView.getParent()).removeView(videoView);
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void n(ViewGroup container) {
        container.removeView(videoView);
    }

    public void K(c_2 dataSource) {
        if (released || !dataSource.c()) {
            if (monitor != null) monitor.a(false, "play", -1, 0, "invalid data source");
            return;
        }
        final d_2 scaleType = dataSource.getPortraitScaleType();
        player.play(dataSource.getPortraitPath(), new com.ss.ugc.android.alpha_player.d.b_2.Listener() {
            @Override
            public void onPrepared(int width, int height) {
                if (action == null) return;
                action.c(width, height, scaleType);
                action.a();
            }

            @Override
            public void onCompletion() {
                if (action != null) action.b();
                if (monitor != null) monitor.a(true, "play", 0, 0, "");
            }

            @Override
            public void onError(int what, String message) {
                if (monitor != null) monitor.a(false, "play", what, 0, message);
            }
        });
    }

    public void C() {
        released = true;
        player.stop();
    }
}
