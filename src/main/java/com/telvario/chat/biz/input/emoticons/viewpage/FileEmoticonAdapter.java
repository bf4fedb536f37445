package com.telvario.chat.biz.input.emoticons.viewpage;

import android.content.Context;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.input.emoticons.data.EmoticonEntity;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonClickListener;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonPage;
import com.telvario.chat.biz.input.emoticons.source.EmoticonSource;

import java.io.File;

/**
 * Cells of a sticker page: each shows its picture file, a tap sends the sticker (kind 2).
 */
public class FileEmoticonAdapter extends EmoticonGridAdapter {

    public FileEmoticonAdapter(Context context, EmoticonPage page, EmoticonClickListener clickListener) {
        super(context, page, clickListener);
        itemHeight = ScreenUtil.dip2px(80);
    }

    @Override
    protected void bindView(int position, ViewGroup parent, ViewHolder2 holder) {
        Object item = getItem(position);
        if (!(item instanceof EmoticonEntity)) {
            super.bindView(position, parent, holder);
            return;
        }
        EmoticonEntity entity = (EmoticonEntity) item;
        String path = EmoticonSource.FILE.crop(entity.iconUri);
        if (path != null) {
            Glide.with(context).load(new File(path)).into(holder.emoticonView);
        }
        holder.rootView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onEmoticonClick(entity, 2, false);
        });
    }
}
