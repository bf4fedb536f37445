package com.telvario.chat.biz.input.emoticons.viewpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.input.emoticons.ItemBinder;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonClickListener;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonPage;
import com.xmbtaoliao.chat.R;

/**
 * The cells of one emoticon page; with the LAST page type the page's last cell is the delete
 * button. What a cell shows comes from the item binder (set by the caller or bindView).
 */
public class EmoticonGridAdapter extends BaseAdapter {

    public static class ViewHolder2 {
        public View rootView;
        public LinearLayout layout;
        public ImageView emoticonView;
    }

    protected final Context context;
    protected final EmoticonPage page;
    protected final EmoticonClickListener clickListener;
    protected ItemBinder<Object> itemBinder;
    protected int itemHeight;

    public EmoticonGridAdapter(Context context, EmoticonPage page, EmoticonClickListener clickListener) {
        this.context = context;
        this.page = page;
        this.clickListener = clickListener;
        this.itemHeight = ScreenUtil.dip2px(50);
    }

    public void setItemBinder(ItemBinder<Object> itemBinder) {
        this.itemBinder = itemBinder;
    }

    private boolean hasDeleteButton() {
        return page.getPageType() == EmoticonPage.EmoticonPageType.LAST;
    }

    @Override
    public int getCount() {
        int count = page.getEmoticonList().size();
        return hasDeleteButton() ? page.getRowCount() * page.getColumnCount() : count;
    }

    @Override
    public Object getItem(int position) {
        return position < page.getEmoticonList().size() ? page.getEmoticonList().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected boolean isDeleteButton(int position) {
        return hasDeleteButton() && position == getCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        if (convertView == null) {
            holder = new ViewHolder2();
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(android.view.Gravity.CENTER);
            ImageView image = new ImageView(context);
            int size = itemHeight * 3 / 5;
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            FrameLayout root = new FrameLayout(context);
            root.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            holder.rootView = root;
            holder.layout = layout;
            holder.emoticonView = image;
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        holder.emoticonView.setImageDrawable(null);
        holder.rootView.setOnClickListener(null);
        if (itemBinder != null) {
            itemBinder.bindItem(position, parent, holder, getItem(position), isDeleteButton(position));
        } else {
            bindView(position, parent, holder);
        }
        return convertView;
    }

    /** Default cell: the delete button, or nothing for cells past the items. */
    protected void bindView(int position, ViewGroup parent, ViewHolder2 holder) {
        if (isDeleteButton(position)) {
            holder.emoticonView.setImageResource(R.drawable.nim_emoji_del);
            holder.rootView.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onEmoticonClick(null, 1, true);
            });
        }
    }
}
