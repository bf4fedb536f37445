/*
 * Fills the base holder's stub with a layout whose RecyclerView shows images in a three-column
 * grid, and binds a list of images by giving that grid a new ImgAdapter.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.biz.sweetcircle.ImgAdapter;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class GridImageViewHolder extends BaseSweetCircleViewHolder {
    private Context context;
    public RecyclerView recyclerView;
    @Override
    public void inflateViewStub(int type, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        // The context is taken from the stub because this runs inside the base constructor, before
        // this class's constructor body.
        this.context = viewStub.getContext();
        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image2);
        View inflatedView = viewStub.inflate();
        RecyclerView multiImageView = inflatedView.findViewById(R.id.sweet_circle_list_item_multi_imagview2);
        if (multiImageView != null) {
            this.recyclerView = multiImageView;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context,3);
            multiImageView.setLayoutManager(gridLayoutManager);
        }
    }

    public void bindImages(List<SweetCircleImg> images) {
        ImgAdapter adapter = new ImgAdapter(context);
        adapter.setImgs(images);
        // A new adapter is set on every bind. recyclerView is null if the inflated layout had no
        // grid view, and this line would then throw.
        recyclerView.setAdapter(adapter);
    }

    public GridImageViewHolder(View itemView, int type) {
        super(itemView, type);
    }
}
