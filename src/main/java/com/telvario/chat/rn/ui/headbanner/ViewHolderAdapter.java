package com.telvario.chat.rn.ui.headbanner;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;

/**
 * Adapter class for building views with the view holder pattern.
 * Subclasses create holders in {@link #createView} and fill them in {@link #bindView}.
 *
 * @param <T> the view holder type
 */
public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder2> {
    /**
     * Holder for one item view; position records the item it was created for, which is used when
     * the view is reused.
     */
    public static class ViewHolder2 {
        int position;
        private View view;

        public ViewHolder2(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

    }

    private final DataSetObservable observable = new DataSetObservable();

    /**
     * Creates a new view holder.
     * @param parent the view group which is holding views
     * @param type view type, usually used when multiple view types are needed
     * @return the new view holder
     */
    public abstract T createView(ViewGroup parent, int type);

    /**
     * This method should populate a view.
     */
    public abstract void bindView(T viewHolder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns a view for position, reusing convertView when its tag is a holder of this adapter's
     * type with a matching view type, and otherwise creating and tagging a new holder.
     */
    protected View getView(int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("unchecked")
        T holder = null;

        int type = getItemViewType(position);

        if (convertView != null) {
            Object tag = convertView.getTag();
            // Holder class taken from the subclass's generic type argument
            Class<?> clazz = (Class<?>) ((ParameterizedType) getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];

            if (clazz.isInstance(tag)) {
                holder = (T) tag;
                // The view type is checked against the position the holder was created for, and
                // that position is left unchanged on reuse.
                if (getItemViewType(holder.position) == type) {
                    bindView(holder, position);
                    return holder.getView();
                }
            }
        }

        holder = createView(parent, type);
        holder.position = position;

        View view = holder.getView();
        // The tag is what lets a later call recognise this view as reusable.
        view.setTag(holder);
        bindView(holder, position);

        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
    public abstract int getCount();
}
