/*
 * Shows one category of camera effects, picked by propType, as a horizontal list, with a left
 * button that resets the category and a seek bar that tunes the selected item's value.
 * onCreateView loads the catalogue values, the user's current values, the selected list and the
 * per-style change map from BeautyManager, then calls initViews (which builds the list) and
 * bindListeners. Item clicks and seek-bar drags update selectedProp and report to listener;
 * saveUserChange and commitSelection update the shared selected list and change map and persist
 * them through saveState. Resource callbacks redraw the adapter once downloads finish. initViews
 * must run before bindListeners, because bindListeners uses leftGroup, which initViews assigns.
 */
package com.telvario.chat.beauty2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belroVio.helper.ToastHelper
import com.faceunity.nama.listener.SingleClickListener
import com.faceunity.nama.d.d_2 as FaceUnityHandle
import com.faceunity.nama.seekbar.DiscreteSeekBar
import com.telvario.chat.base.ui.view.SwitchButton
import com.telvario.chat.bean.CameraPropDTO
import com.telvario.chat.bean.CustomPropDTO
import com.telvario.chat.bean.PropDTO
import com.telvario.chat.bean.PropSaveLocalData
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.utils.GlideImageUtils
import com.xmbtaoliao.chat.R

/**
 * 特效组件
 */
abstract class BasePropFragment : Fragment(), EffectResourcePaths.ResourceCallback {

    /** 属性栏 **/
    private var seekBar: DiscreteSeekBar? = null
    private lateinit var propList: RecyclerView
    private lateinit var leftGroup: View
    private lateinit var leftImage: ImageView
    private lateinit var leftImageCover: ImageView
    private lateinit var leftText: TextView
    protected lateinit var lineView: View
    
    /** 特效配置 **/
    private var cachedProp: PropDTO? = null
    /**
     * The user's current values, from getCurrentUserData or else getSavedUserProp; the list items
     * shown and edited come from here.
     */
    private var effectProp: PropDTO? = null
    private var adapter: PropAdapter? = null
    private var selectedProp: CustomPropDTO? = null
    private var lastSelectedProp: CustomPropDTO? = null
    /**
     * Adapter position of the selected item; -1 means nothing is selected, and refreshState shows
     * the seek bar only when this is above -1.
     */
    private var selectedIndex = -1
    protected var listener: PropListener? = null
    /**
     * True once EffectResourcePaths reports a resource for this tab or a download finishes; while
     * false, tabs other than 4 show the cover over the left icon.
     */
    private var propChanged = false
    /**
     * Loaded in onResume only if still null, or replaced in onResourceReady for tab 2; outside
     * code can read it but not set it.
     */
    var faceUnityHandle: FaceUnityHandle? = null
        private set
    /**
     * Taken from BeautyManager.getSelectedList and written back by saveState; for tabs other than
     * 1, saveUserChange keeps at most one entry per tab.
     */
    private var selectedPropList: MutableList<CustomPropDTO> = ArrayList()
    /**
     * Maps a style id string to the saved key and value; passed to the adapter and persisted by
     * saveState.
     */
    private var userChangeMap = LinkedHashMap<String, PropSaveLocalData>()
    private var preferences: SpHelper? = null

    protected abstract val propType: Int

    protected abstract val layoutId: Int

    /**
     * Only tab 2 resolves a config, by looking up the selected prop's name against
     * faceUnityHandle; every other tab returns null.
     */
    fun buildPropConfig(): FaceUnityHandle.a_2? {
        return when (propType) {
            2 -> BeautyManager.instance.findItemByName(selectedProp?.name, faceUnityHandle)
            else -> null
        }
    }

    /**
     * Tab 4 reads its items from camera_prop and all other tabs from camera_effects; a null
     * PropDTO gives null.
     */
    fun getPropList(propDTO: PropDTO?): List<CustomPropDTO>? {
        return when (propType) {
            4 -> findPropList(4, propDTO?.camera_prop)
            else -> findPropList(propType, propDTO?.camera_effects)
        }
    }

    /**
     * 子属性
     */
    private fun findPropList(tabId: Int, camera_effects: List<CameraPropDTO>?): List<CustomPropDTO>? {
        // The first group whose tabid equals tabId supplies the list; null when the input is null
        // or no group matches.
        var list: List<CustomPropDTO>? = null
        if (camera_effects != null) {
            for (cameraPropDTO in camera_effects) {
                if (cameraPropDTO.tabid == tabId) {
                    list = cameraPropDTO.list
                    break
                }
            }
        }
        return list
    }

    /**
     * 关闭效果(复原)
     */
    private fun findCancelProp(tabId: Int, camera_effects: List<CameraPropDTO>?): CustomPropDTO? {
        // Same search as findPropList, but returns the group's cancel entry, which the left button
        // uses to switch the effect off.
        var cancel: CustomPropDTO? = null
        if (camera_effects != null) {
            for (cameraPropDTO in camera_effects) {
                if (cameraPropDTO.tabid == tabId) {
                    cancel = cameraPropDTO.cancel
                    break
                }
            }
        }
        return cancel
    }

    private fun bindListeners() {
        seekBar?.setOnProgressChangeListener(object : DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, progress: Int, fromUser: Boolean) {
                // Programmatic progress changes, such as those made in setupSeekBar, are ignored,
                // so restoring a position never reports a change back.
                if (!fromUser) {
                    return
                }
                // The ratio is measured from the bar's minimum, so both layouts map to 0..1: with
                // min -50, progress 0 gives 0.5; with min 0, progress 30 gives 0.3.
                val newRatio = (progress - seekBar.min) * 1.0 / 100
                try {
                    val rangeFactor = selectedProp?.onRatioStringToDouble()
                    val currentValue = selectedProp?.onValueStringToDouble()
                    if (rangeFactor == null || currentValue == null) {
                        return
                    }
                    // Example: ratio 0.3 with a range factor of 2 gives 0.6, which is written back
                    // as the string "0.6".
                    val newValue = newRatio * rangeFactor
                    // Values within BeautyManager's tolerance of the current one are skipped, so
                    // the listener isn't called for unchanged values.
                    if (!BeautyManager.nearlyEqual(newValue, currentValue)) {
                        selectedProp?.default_value = (newValue).toString()
                        listener?.onPropValueChanged(this@BasePropFragment, propType, selectedProp)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}
            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
                // Persists once, when the drag ends, rather than on every progress step.
                saveUserChange()
            }
        })
        leftGroup.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                commitSelection()
            }
        })
    }

    /**
     * 初始化属性RecyclerView列表
     */
    private fun setupList() {
        propList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        propList.setHasFixedSize(true)
        // context!! throws if the fragment is detached; this runs from onCreateView, where a
        // context is present.
        adapter = PropAdapter(context!!, ArrayList(), propType)
        adapter!!.setLocalPropMap(userChangeMap)
        adapter?.setOnItemClickListener(object : PropAdapter.OnItemClickListener {
            override fun onItemClick(view: View, data: CustomPropDTO, position: Int) {
                selectedProp = data
                selectedIndex = position
                val rangeFactor = data.onRatioStringToDouble()
                val currentValue = data.onValueStringToDouble()
                // The clicked item comes from the user data, so the catalogue entry equal to it is
                // looked up to read its style flag; if several entries are equal, the last one
                // wins.
                val propList = getPropList(cachedProp)
                lastSelectedProp = null
                propList?.let {
                    for (subPropDTO in it) {
                        if (subPropDTO == data) {
                            lastSelectedProp = subPropDTO
                        }
                    }
                }
                // Tab 4 items have no seek bar; they are only selected, reported and saved.
                if (propType != 4) {
                    val is_style_101 = lastSelectedProp?.is_style_101()
                    // With no style flag, the click stops here: the adapter highlight, listener
                    // call and save below are all skipped.
                    if (is_style_101.isNullOrEmpty()) {
                        return
                    }
                    try {
                        var prefer = 0.0
                        // Flag "0" gives a 0..100 bar; any other value gives a bar centred on zero
                        // from -50 to 50.
                        when (is_style_101) {
                            "0" -> {
                                prefer = 0.0
                            }
                            else -> {
                                prefer = 0.5
                            }
                        }
                        setupSeekBar(currentValue, prefer, rangeFactor)
                        seekBar?.visibility = View.VISIBLE
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                adapter?.updateSelectPosition(position)
                listener?.onPropSelected(this@BasePropFragment, propType, selectedProp)
                saveUserChange()
            }
        })
        propList.adapter = adapter
        // Restores the earlier selection: only entries of the saved selected list whose tab
        // matches this propType are considered, and the first one is used.
        getPropList(effectProp)?.let {
            adapter?.replaceItems(it)
            val filter: MutableList<CustomPropDTO> = mutableListOf()
            for (oldProp in selectedPropList) {
                val cameraProp = BeautyManager.instance.findCameraProp(oldProp, propType == 4)
                if (cameraProp?.tabid == propType) {
                    filter.add(oldProp)
                }
            }
            if (filter.isNotEmpty()) {
                if (propType != 4) {
                    val prop = filter.first()
                    // indexOf gives -1 when the saved prop is not in the current list, so nothing
                    // is highlighted.
                    val findIndex = it.indexOf(prop)
                    selectedIndex = findIndex
                    selectedProp = prop
                    adapter?.updateSelectPosition(findIndex)
                    seekBar?.visibility = View.VISIBLE
                    val is_style_101 = prop.is_style_101()
                    when (is_style_101) {
                        "0" -> {
                            setupSeekBar(prop.onValueStringToDouble(), 0.0, prop.onRatioStringToDouble())
                        }
                        else -> {
                            setupSeekBar(prop.onValueStringToDouble(), 0.5, prop.onRatioStringToDouble())
                        }
                    }
                } else {
                    // On tab 4 the first build after setFirstVisit(false) clears the selection and
                    // sets the flag; later builds restore the saved choice.
                    if (!firstVisit) {
                        firstVisit = true
                        selectedIndex = -1
                    } else {
                        val prop = filter.first()
                        val findIndex = it.indexOf(prop)
                        selectedIndex = findIndex
                        selectedProp = prop
                        adapter?.updateSelectPosition(findIndex)
                    }
                }
            }
        }
    }

    private fun resolveCancelProp(propDTO: PropDTO?): CustomPropDTO? {
        return if (4 == propType) {
            findCancelProp(4, propDTO?.camera_prop)
        } else {
            findCancelProp(propType, propDTO?.camera_effects)
        }
    }

    /**
     * 点击左侧按钮, 复原当前分类的效果
     */
    private fun commitSelection() {
        // Tab 1 first copies each catalogue value onto the user item that equals it, so its items
        // return to their catalogue values, then passes the cancel entry and the full list to
        // onPropsReset.
        if (propType == 1) {
            getPropList(effectProp)?.let {
                for (subPropDTO in it) {
                    getPropList(cachedProp)?.forEach { subProp ->
                        if (subProp == subPropDTO) {
                            subPropDTO.default_value = subProp.default_value
                        }
                    }
                }
                resolveCancelProp(effectProp)?.let { cancel -> listener?.onPropsReset(propType, cancel, it) }
            }
        } else {
            // Other tabs pass only the cancel entry, with no list.
            resolveCancelProp(effectProp)?.let { listener?.onPropsReset(propType, it, null) }
        }
        // Clears the highlight and hides the bar before this tab's entries are dropped from the
        // selected list and the state is saved.
        adapter?.resetSelectionAt(selectedIndex)
        selectedIndex = -1
        seekBar?.visibility = View.INVISIBLE
        BeautyManager.instance.removeByTab(propType, selectedPropList)
        saveState()
    }

    /**
     * 保存当前状态
     */
    private fun saveState() {
        // Writes all three shared structures together, so the selected list, the user values and
        // the change map are saved in the same call.
        BeautyManager.instance.saveSelectedList(selectedPropList)
        BeautyManager.instance.saveUserProp(effectProp)
        BeautyManager.instance.saveUserDataMap(userChangeMap)
    }

    /**
     * 保存用户修改
     */
    private fun saveUserChange() {
        // Tabs other than 1 keep one selection per tab: the first entry whose tab matches the new
        // prop's tab is removed before the new prop is added.
        if (propType != 1) {
            if (selectedProp != null) {
                if (selectedPropList.isNotEmpty()) {
                    val equalStyle = BeautyManager.instance.findCameraProp(selectedProp!!, propType == 4)
                    val sameTab: (CustomPropDTO) -> Boolean = { subPropDto ->
                        BeautyManager.instance.findCameraProp(subPropDto, propType == 4)?.tabid == equalStyle?.tabid
                    }
                    val filter = selectedPropList.filter(sameTab)
                    if (filter.isNotEmpty()) {
                        selectedPropList.remove(filter.first())
                    }
                }
                selectedPropList.add(selectedProp!!)
            }
        } else {
            // Tab 1 allows many entries; a prop already present is moved to the end instead of
            // being added twice.
            if (selectedProp != null) {
                if (!selectedPropList.contains(selectedProp!!)) {
                    selectedPropList.add(selectedProp!!)
                } else {
                    selectedPropList.remove(selectedProp!!)
                    selectedPropList.add(selectedProp!!)
                }
            }
        }

        // 美颜数据修改完成后本地保存数据
        val data = PropSaveLocalData()
        // Every edit is stored with the tips icon turned off, keyed by the prop's style id as a
        // string.
        data.isShowTipsIcon = false
        data.key = selectedProp?.key
        data.default_value = selectedProp?.default_value
        data.tabId = propType
        userChangeMap[selectedProp?.styleid.toString()] = data

        saveState()
    }

    /**
     * 初始化SeekBar
     */
    private fun setupSeekBar(currentValue: Double, prefer: Double, rangeFactor: Double) {
        // Inverse of the mapping in onProgressChanged. Example: value 1.0 and range factor 2 give
        // 50 on the 0..100 bar, or 1.0 * 100 / 2 - 50 = 0 on the centred bar.
        when (prefer) {
            0.5 -> {
                seekBar?.min = -50
                seekBar?.max = 50
                seekBar?.progress = ((currentValue * 100 / rangeFactor - 50)).toInt()
            }
            else -> {
                seekBar?.min = 0
                seekBar?.max = 100
                seekBar?.progress = (currentValue * 100 / rangeFactor).toInt()
            }
        }
    }

    /**
     * 更新Icon
     */
    private fun updateLeftIcon(propDTO: PropDTO?, update: Boolean) {
        // With update false, the left label and icon are loaded from the cancel entry; the cover
        // is updated in every call.
        if (!update) {
            resolveCancelProp(propDTO)?.let {
                val iconUrl = it.icon_url
                val text: CharSequence? = it.name
                leftText.text = text
                GlideImageUtils.displayImageSized(context, iconUrl, leftImage, R.drawable.shape_prop_img_placeholder,
                        R.drawable.shape_prop_img_placeholder)
            }
        }
        // Tab 4 never shows the cover; other tabs hide it only once propChanged is true.
        if (propType == 4) {
            leftImageCover.visibility = View.GONE
        } else {
            if (propChanged) {
                leftImageCover.visibility = View.GONE
            } else {
                leftImageCover.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 改变特效属性项的状态
     */
    private fun refreshState(enabled: Boolean, manual: Boolean) {
        // Disabling greys the left button, clears the list highlight and hides the bar, but keeps
        // selectedIndex, so enabling again restores the same highlight.
        adapter?.setSelectable(enabled)
        context?.let {
            if (enabled) {
                leftImage.setColorFilter(ContextCompat.getColor(it, R.color.white))
                leftText.setTextColor(ContextCompat.getColor(it, R.color.white))
                adapter?.updateSelectPosition(selectedIndex)
                if (selectedIndex > -1) {
                    seekBar?.visibility = View.VISIBLE
                }
            } else {
                leftImage.setColorFilter(ContextCompat.getColor(it, R.color.gray_99))
                leftText.setTextColor(ContextCompat.getColor(it, R.color.gray_99))
                adapter?.clearSelection()
                seekBar?.visibility = View.INVISIBLE
            }
        }
        propList.isEnabled = enabled
        leftGroup.isEnabled = enabled
        // Only a change the user makes reaches the listener; the initial state restored in
        // initViews passes false.
        if (manual) {
            listener?.onItemEnabled(propType, enabled)
        }
    }

    /**
     * Views are assigned first because updateLeftIcon and setupList read them.
     */
    protected open fun initViews(convertView: View) {
        propList = convertView.findViewById(R.id.prop_list)
        leftGroup = convertView.findViewById(R.id.prop_left_group)
        leftImage = convertView.findViewById(R.id.prop_left_image)
        leftImageCover = convertView.findViewById(R.id.prop_left_image_cover)
        leftText = convertView.findViewById(R.id.prop_left_tv)
        seekBar = convertView.findViewById(R.id.prop_seekbar)
        lineView = convertView.findViewById(R.id.prop_line)
        updateLeftIcon(effectProp, false)
        setupList()
        if (propType == 1) {
            val switchTv = convertView.findViewById<TextView>(R.id.prop_switch_text)
            val switchView = convertView.findViewById<SwitchButton>(R.id.prop_switch_button)
            // Tab 1 restores the on/off switch from preferences, defaulting to on; if preferences
            // is null, the switch and state are left as they are.
            val first = preferences?.getValue("beauty_switch_open", true) as Boolean?
            if (first != null) {
                switchView.isChecked = first
                refreshState(first, false)
            }
            switchView.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
                override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                    preferences?.put("beauty_switch_open", isChecked)
                    if (isChecked) {
                        switchTv.text = "美颜已开启"
                        ToastHelper.showText("美颜已开启")
                    } else {
                        switchTv.text = "美颜已关闭"
                        ToastHelper.showText("美颜已关闭")
                    }
                    refreshState(isChecked, true)
                }
            })
        }
    }

    override fun onDownloadFailed() {}

    /**
     * Download progress is drawn only for tab 4, on the row at selectedIndex.
     */
    override fun onDownloadProgress(tabId: Int, tag: String, progress: Int) {
        when (tabId) {
            4 -> {
                adapter?.updateDownloadProgress(selectedIndex, progress)
            }
        }
    }

    override fun onResourceReady(tabId: Int, tag: String) {
        when (tabId) {
            2 -> {
                // For tab 2, a finished download reloads the handle and reapplies the tab through
                // PropDialogFragment.
                faceUnityHandle = BeautyManager.instance.loadBeautyConfig(requireContext(), 2)
                PropDialogFragment.applyProp(this, 2)
            }
            4 -> {
                // For tab 4, the resource is checked only when the finished download belongs to
                // the selected prop.
                if (tag == selectedProp?.key) {
                    BeautyManager.instance.checkPropResource(context, 4, tag)
                }
            }
        }
        // After any finished download the cover is hidden, the icon is refreshed without reloading
        // it, and the whole list is redrawn as ready.
        propChanged = true
        updateLeftIcon(effectProp, true)
        adapter?.setReady(true)
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val convertView = inflater.inflate(layoutId, container, false)
        // Each source falls back from the in-memory copy to the saved copy; both may still be
        // null, which leaves the list empty.
        cachedProp = BeautyManager.instance.getProp()
        if (cachedProp == null) {
            cachedProp = BeautyManager.instance.getSavedProp()
        }
        effectProp = BeautyManager.instance.getCurrentUserData()
        if (effectProp == null) {
            effectProp = BeautyManager.instance.getSavedUserProp()
        }
        // Must be set before initViews, because updateLeftIcon reads it to decide whether to show
        // the cover.
        propChanged = EffectResourcePaths.hasResource(context, propType)
        selectedPropList = BeautyManager.instance.getSelectedList()
        userChangeMap = BeautyManager.instance.getUserDataMap()
        preferences = SpHelper.of(context, "beauty_file")
        initViews(convertView)
        bindListeners()
        return convertView
    }

    /**
     * The listener hears about the tab each time it becomes visible, as well as in onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            listener?.onTabShown(this, propType)
        }
    }

    override fun onResume() {
        super.onResume()
        // The handle is loaded once; an earlier load from onResourceReady is kept.
        if (faceUnityHandle == null) {
            faceUnityHandle = BeautyManager.instance.loadBeautyConfig(requireContext(), propType)
        }
        listener?.onTabShown(this, propType)
    }


    /**
     * firstVisit is shared by every instance and subclass, so one tab 4 fragment's first build
     * changes what the next one restores.
     */
    companion object {

        /**
         * 首次访问标记
         */
        private var firstVisit = false

        fun setFirstVisit(first: Boolean) {
            firstVisit = first
        }
    }
}
