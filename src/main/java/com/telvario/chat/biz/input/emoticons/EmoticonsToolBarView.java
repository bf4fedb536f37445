package com.telvario.chat.biz.input.emoticons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonTab;
import com.telvario.chat.biz.input.emoticons.source.EmoticonSource;
import com.xmbtaoliao.chat.R;

import java.io.File;

/**
 * The row of set icons under the emoticon pager; a tap shows that set, the shown set's icon is
 * highlighted.
 */
public class EmoticonsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(EmoticonTab emoticonTab);
    }

    private final LinearLayout items;
    private OnToolBarItemClickListener listener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        addView(items);
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }

    public void addToolItem(final EmoticonTab tab) {
        ImageView icon = new ImageView(getContext());
        int pad = ScreenUtil.dip2px(8);
        icon.setPadding(pad, pad, pad, pad);
        String file = EmoticonSource.FILE.crop(tab.getIconUri());
        if (file != null) {
            Glide.with(getContext()).load(new File(file)).into(icon);
        } else {
            icon.setImageResource(R.drawable.bg_emoticon);
        }
        icon.setTag(tab.getUuid());
        icon.setOnClickListener(v -> {
            if (listener != null) listener.onToolBarItemClick(tab);
        });
        int size = ScreenUtil.dip2px(44);
        items.addView(icon, new LinearLayout.LayoutParams(size * 3 / 2, size));
        if (items.getChildCount() == 1) {
            setToolBtnSelect(tab.getUuid());
        }
    }

    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < items.getChildCount(); i++) {
            boolean selected = uuid != null && uuid.equals(items.getChildAt(i).getTag());
            items.getChildAt(i).setBackgroundColor(selected ? Color.parseColor("#E8E8E8") : Color.TRANSPARENT);
            if (selected) {
                smoothScrollTo(items.getChildAt(i).getLeft(), 0);
            }
        }
    }
}
