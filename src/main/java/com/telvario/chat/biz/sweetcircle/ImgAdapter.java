/*
 * Shows a post's SweetCircleImg pictures, loading each URL with Glide into the row's image view
 * and showing a default drawable on error. setImgs swaps the list without notifying, so the caller
 * has to refresh the view, and a null list shows no rows.
 */
package com.telvario.chat.biz.sweetcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.xmbtaoliao.chat.R;

import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImgViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<SweetCircleImg> imgs;


    public ImgAdapter(Context c) {
        this.context = c;
        this.inflater = LayoutInflater.from(c);
    }


    @Override
    public void onBindViewHolder(ImgViewHolder viewHolder, int position) {
        try {
            SweetCircleImg img = imgs.get(position);
            // Disk caching is off, so Glide fetches again whenever the memory cache misses. Errors
            // such as a position past the end of a list swapped by setImgs are silently ignored.
            GlideRequestFactory.withContext(ContextApplication.getAppContext()).load(img.getUrl()).error(R.drawable.default_newblogface).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.imageView);
        } catch (Exception e) {
        }
    }

    @Override
    public ImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sweet_circle_item_img, parent, false);
        ImgViewHolder holder = new ImgViewHolder(view);
        // The image view is looked up here, not in the holder's constructor, so a holder made
        // elsewhere would have it null.
        holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
        return holder;
    }

    public void setImgs(List<SweetCircleImg> imgs) {
        // No notify call follows, so the caller must refresh the view.
        this.imgs = imgs;
    }


    public static class ImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImgViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // No list set yet means zero rows.
        if (imgs == null) {
            return 0;
        }
        return imgs.size();
    }

}
