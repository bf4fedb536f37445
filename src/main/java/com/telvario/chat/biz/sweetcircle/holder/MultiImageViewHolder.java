/*
 * Fills the base holder's stub with a layout holding a MultiImageView and keeps a reference to it
 * for the binding code.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.view.View;
import android.view.ViewStub;

import com.telvario.chat.biz.sweetcircle.view.MultiImageView;
import com.xmbtaoliao.chat.R;

public class MultiImageViewHolder extends BaseSweetCircleViewHolder {

    public MultiImageView multiImageView;

    public MultiImageViewHolder(View itemView, int type) {
        super(itemView, type);
    }


    @Override
    public void inflateViewStub(int type, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image);
        View inflatedView = viewStub.inflate();
        MultiImageView multiImageView = inflatedView.findViewById(R.id.sweet_circle_list_item_multi_imagview);
        // If the layout has no such view, the field stays null, since it has no initializer that
        // would run after the base constructor.
        if (multiImageView != null) {
            this.multiImageView = multiImageView;
        }
    }
}
