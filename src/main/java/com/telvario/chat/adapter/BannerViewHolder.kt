/*
 * Binds one Banner page for the banner view: it supplies the item layout and, on each bind, loads
 * the banner's image URL center-cropped into the layout's image view.
 */
package com.telvario.chat.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.belroVio.glide.GlideRequestFactory
import com.telvario.chat.bean.Banner
import com.xmbtaoliao.chat.R
import com.zhpan.bannerview.holder.ViewHolder

class BannerViewHolder : ViewHolder<Banner> {
    override fun getLayoutId(): Int {
        return R.layout.banner_item
    }

    override fun onBind(itemView: View, data: Banner, position: Int, pageSize: Int) {
        val iv = itemView.findViewById<AppCompatImageView>(R.id.iv)
        // The placeholder drawable shows until the image arrives; the image view is looked up
        // again on every bind.
        GlideRequestFactory.withContext(itemView.context).load(data.imgUrl).centerCrop().placeholder(R.drawable.default_hall_banner).into(iv)
    }
}
