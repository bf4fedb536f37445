/*
 * Custom RelativeLayout that inflates room_player_cache_layout into itself when built. All three
 * constructors chain to the three-argument one, so the inflation runs once whichever constructor
 * the framework or code calls.
 */
package com.telvario.chat.biz.live.room.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.xmbtaoliao.chat.R;

public class RoomPlayerCacheLayout extends RelativeLayout{
    public RoomPlayerCacheLayout(Context context) {
        this(context,null);
    }

    public RoomPlayerCacheLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomPlayerCacheLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children directly under this layout instead
        // of returning a detached tree.
        inflater.inflate(R.layout.room_player_cache_layout, this);
    }
}
