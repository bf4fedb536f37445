/*
 * Binds a single-kind list of beauty panel items to a RecyclerView; the constructor's type picks
 * one row layout and holder for every position and decides which per-type views are updated. One
 * selected position is kept in mCurrentPosition and changed through updateSelectPosition,
 * clearSelection and resetSelectionAt, each of which triggers a rebind. For type 4, each bind
 * records the row's view by position in cache, so updateDownloadProgress can show progress on a
 * visible row directly. The setters for selectable, ready and localPropMap do not refresh the list
 * themselves, so their effect appears at the next bind.
 */
package com.telvario.chat.beauty2

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.faceunity.nama.f.b_2
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.base.ui.view.CustomCircleProgressBar
import com.telvario.chat.bean.CustomPropDTO
import com.telvario.chat.bean.PropSaveLocalData
import com.telvario.chat.utils.GlideImageUtils
import com.xmbtaoliao.chat.R

/**
 * 美颜面板列表适配器，type：1 美颜，2、3 美妆/滤镜，4 道具
 */
class PropAdapter(private val mContext: Context, private val mData: ArrayList<CustomPropDTO>, private val type: Int) : RecyclerView.Adapter<PropAdapter.ItemHolder>() {
    /**
     * Position-to-view map filled only for type 4 rows; its initial capacity comes from the
     * initial data size.
     */
    private val cache: SparseArray<View> = SparseArray(mData.size)
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private var mCurrentPosition = -1

    private var selectable = true

    private var localPropMap: LinkedHashMap<String, PropSaveLocalData> = LinkedHashMap()

    /**
     * Starts as whether the resources for this type are present; while false, rows of types other
     * than 4 show their cover.
     */
    private var ready: Boolean = EffectResourcePaths.hasResource(mContext, type)

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, currentBean: CustomPropDTO, position: Int)
    }

    fun clearSelection() {
        this.mCurrentPosition = -1
        notifyDataSetChanged()
    }

    /**
     * Does nothing unless a view of a type 4 adapter is currently bound to this position.
     */
    fun updateDownloadProgress(position: Int, progress: Int) {
        // The next bind resets both views from file presence and selection, so progress shown here
        // lasts only until then.
        val view = cache.get(position) ?: return
        val ivDownloadIcon = view.findViewById<ImageView>(R.id.iv_download_icon)
        val dialogCircleProgressbar = view.findViewById<CustomCircleProgressBar>(R.id.dialog_circle_progressbar)
        if (ivDownloadIcon.visibility == View.VISIBLE) {
            ivDownloadIcon.visibility = View.GONE
        }
        dialogCircleProgressbar.visibility = View.VISIBLE
        dialogCircleProgressbar.setProgress(progress)
    }

    override fun getItemCount(): Int {
        // Both branches yield mData.size, so an empty list gives 0.
        return if (mData.isEmpty()) 0 else mData.size
    }

    /**
     * Every position reports the adapter's type, so the whole list shares one holder kind.
     */
    override fun getItemViewType(position: Int): Int {
        return type
    }


    //更新mData数据,并刷新页面
    fun replaceItems(items: List<CustomPropDTO>) {
        // Clears and refills the list given to the constructor, so the caller's list changes too.
        // mCurrentPosition is kept, so the selected index may now point to a different item.
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }


    /**
     * Takes effect at the next bind; while false, type 1 rows are greyed out.
     */
    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    fun setLocalPropMap(localPropMap: LinkedHashMap<String, PropSaveLocalData>) {
        this.localPropMap = localPropMap
    }

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Types other than 1 to 4 fall back to the beauty layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView: View
        val viewHolder: ItemHolder
        when (type) {
            1 -> {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_beauty, parent, false)
                viewHolder = BeautyItemHolder(itemView)
            }

            2, 3 -> {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_makeup_and_filter, parent, false)
                viewHolder = MakeupFilterHolder(itemView)
            }

            4 -> {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_prop, parent, false)
                viewHolder = PropItemHolder(itemView)
            }

            else -> {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_beauty, parent, false)
                viewHolder = BeautyItemHolder(itemView)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val currentBean = mData[position]
        // This comparison decides the icon URL, the text's selected state and the per-type
        // selected views below.
        val selected = (position == mCurrentPosition)
        holder.nameView.text = currentBean.name
        holder.nameView.isSelected = selected

        if (selected) {
            GlideImageUtils.displayRoundedImage(mContext, currentBean.selected_icon_url, holder.iconView, ScreenUtil.dip2px(8f))
        } else {
            GlideImageUtils.displayRoundedImage(mContext, currentBean.icon_url, holder.iconView, ScreenUtil.dip2px(8f))
        }

        // The new-item tip shows only when a tips_url is set, the row is not selected, and
        // localPropMap has no entry under the bean's styleid as a string.
        if (!TextUtils.isEmpty(currentBean.tips_url) && position != mCurrentPosition && localPropMap[currentBean?.styleid.toString()] == null) {
            holder.tipsView.visibility = View.VISIBLE
            GlideImageUtils.displayImage(mContext, currentBean.tips_url, holder.tipsView)
        } else {
            holder.tipsView.visibility = View.GONE
        }
        when (getItemViewType(position)) {
            1 -> {
                if (holder is BeautyItemHolder) {
                    // When selectable, the icon of the selected row is tinted main_color and all
                    // other icons white. When not selectable, icon and name are both gray_99
                    // regardless of selection.
                    val selectColor = if (selected) ContextCompat.getColor(mContext, R.color.main_color) else
                        ContextCompat.getColor(mContext, R.color.white)
                    if (selectable) {
                        holder.iconView.setColorFilter(selectColor)
                        holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    } else {
                        holder.iconView.setColorFilter(ContextCompat.getColor(mContext, R.color.gray_99))
                        holder.nameView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99))
                    }
                }
            }

            2, 3 -> {
                if (holder is MakeupFilterHolder) {
                    holder.selectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
                }
            }

            4 -> {
                if (holder is PropItemHolder) {
                    holder.propSelectedIcon.visibility = if (selected) View.VISIBLE else View.GONE
                    // The download icon shows when the resource file for this key is missing; the
                    // progress bar shows only for a missing file on the selected row.
                    val exists = EffectResourcePaths.fileExists(EffectResourcePaths.getResourceFilePath(mContext, type, currentBean.key))
                    holder.downloadIcon.visibility = if (exists) View.GONE else View.VISIBLE
                    val showProgress = !exists && selected
                    holder.progressBar.visibility = if (showProgress) View.VISIBLE else View.GONE
                    // 记录道具项的 view，用于刷新下载进度
                    val stale = cache.indexOfValue(holder.itemView)
                    if (stale >= 0) cache.removeAt(stale)
                    cache.append(position, holder.itemView)
                }
            }
        }
        // Type 4 rows never show the cover; other types show it until ready is true.
        if (type != 4) {
            holder.coverView.visibility = if (ready) View.GONE else View.VISIBLE
        } else {
            holder.coverView.visibility = View.GONE
        }

        // position and currentBean are fixed at this bind and are refreshed when the row is
        // rebound.
        holder.itemView.setOnClickListener(object : b_2() {
            override fun a(view: View) {
                // Checked at click time, so setSelectable(false) blocks clicks even before rows
                // are rebound.
                if (!selectable) return
                listener?.onItemClick(holder.itemView, currentBean, position)
            }
        })
    }


    /**
     * Out-of-range positions are ignored. The whole list is refreshed because both the old and the
     * new selected row change.
     */
    fun updateSelectPosition(position: Int) {
        if (position >= 0 && position < mData.size) {
            mCurrentPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Clears the selection wherever it was but rebinds only position, so a different previously
     * selected row keeps its look until its next bind.
     */
    fun resetSelectionAt(position: Int) {
        // 参数校验，确保 position 在数据范围内
        if (mData.isNotEmpty() && position >= 0 && position < mData.size) {
            // 重置选中位置为 -1（未选中状态）
            mCurrentPosition = -1
            // 只刷新指定位置的`item`，而非整个列表
            notifyItemChanged(position)
        }
    }

    /**
     * Views present in every row layout; the subclasses add the layout-specific ones.
     */
    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val coverView: ImageView = itemView.findViewById(R.id.iv_icon_cover)
        val tipsView: ImageView = itemView.findViewById(R.id.iv_new_tips)

    }


    class BeautyItemHolder(itemView: View) : ItemHolder(itemView)

    class MakeupFilterHolder(itemView: View) : ItemHolder(itemView) {
        val selectedIcon: ImageView = itemView.findViewById(R.id.iv_selected_icon)

    }

    /**
     * These ids match the ones updateDownloadProgress looks up in cached views.
     */
    class PropItemHolder(itemView: View) : ItemHolder(itemView) {
        val propSelectedIcon: ImageView = itemView.findViewById(R.id.iv_selected_icon)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download_icon)

        val progressBar: CustomCircleProgressBar = itemView.findViewById(R.id.dialog_circle_progressbar)


    }
}
