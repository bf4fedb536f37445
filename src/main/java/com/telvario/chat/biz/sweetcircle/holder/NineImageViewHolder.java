/*
 * Shows up to nine images of a post in a fixed three-by-three grid. inflateViewStub fills the base
 * stub with three row layouts holding nine image views. bindImages hides every row, then reveals
 * only the rows and cells the list needs. Each shown cell loads its URL through Glide without disk
 * caching and reports clicks, with its index, to an OnImgsSelectedListener. Lists of zero or one
 * image leave the whole grid hidden.
 */
package com.telvario.chat.biz.sweetcircle.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.ContextApplication;
import com.telvario.chat.base.ui.view.ColorFilterImageView;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.biz.sweetcircle.OnImgsSelectedListener;
import com.belroVio.glide.GlideRequestFactory;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class NineImageViewHolder extends BaseSweetCircleViewHolder {
    private LinearLayout[] rows;
    private ColorFilterImageView[] images;
    private Context context;

    public NineImageViewHolder(View itemView, int type) {
        super(itemView, type);
        // Set after super() returns, so inflateViewStub cannot use it: that method runs earlier,
        // inside the base constructor.
        this.context = itemView.getContext();
    }

    @Override
    public void inflateViewStub(int type, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image_multi);
        View inflatedView = viewStub.inflate();
        // Cell i lives in row i / 3, so rows[r] holds images[3r] to images[3r+2].
        rows = new LinearLayout[3];
        images = new ColorFilterImageView[9];

        rows[0] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_row1);
        rows[1] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_row2);
        rows[2] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_row3);
        images[0] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img1);
        images[1] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img2);
        images[2] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img3);
        images[3] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img4);
        images[4] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img5);
        images[5] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img6);
        images[6] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img7);
        images[7] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img8);
        images[8] = inflatedView.findViewById(R.id.sweet_circle_list_item_image_img9);
    }

    public void bindImages(final List<SweetCircleImg> imgs, final OnImgsSelectedListener listener) {
        // Every row is hidden first, so a recycled holder never shows rows left over from an
        // earlier, longer list.
        for (LinearLayout row : rows) {
            row.setVisibility(View.GONE);
        }
        // Null, empty and one-image lists return here with all rows hidden.
        if (imgs == null || imgs.size() <= 1) {
            return;
        }
        for (int i = 0; i < images.length; i++) {
            int r = i / 3;
            if (i < imgs.size()) {
                if (rows[r].getVisibility() == View.GONE) {
                    rows[r].setVisibility(View.VISIBLE);
                }
                // Only INVISIBLE cells are switched back to VISIBLE, so cells are expected to be
                // either VISIBLE or INVISIBLE.
                if (images[i].getVisibility() == View.INVISIBLE) {
                    images[i].setVisibility(View.VISIBLE);
                }
                // The view id becomes the hash of the URL, so two cells with the same URL share an
                // id.
                images[i].setId(imgs.get(i).getUrl().hashCode());
                GlideRequestFactory.withContext(ContextApplication.getAppContext())
                        .load(imgs.get(i).getUrl())
                        .error(R.drawable.default_newblogface)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(images[i]);
                // Copied into a final local so the click listener captures this cell's index.
                final int index = i;
                images[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(imgs, index, false);
                        }
                    }
                });
            } else {
                // A row is hidden when its first cell is unused. Unused cells become INVISIBLE
                // rather than GONE, so they still take their space in a partly filled row. For 5
                // images, rows 0 and 1 are shown, cells 0 to 4 are visible, cell 5 is invisible
                // and row 2 stays hidden.
                if (i % 3 == 0 && rows[r].getVisibility() == View.VISIBLE) {
                    rows[r].setVisibility(View.GONE);
                }
                if (images[i].getVisibility() == View.VISIBLE) {
                    images[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
