/*
 * Shows four permission groups (camera, location, microphone and storage), each with a status
 * label. Titles are built once in initView; statuses are recomputed in every onResume, so changes
 * made in system settings appear when the user returns. Tapping any row opens the app's permission
 * settings through PermissionUtils instead of requesting the permission in place.
 */
package com.telvario.chat.my.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xmbtaoliao.chat.R.id
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.biz.permission.PermissionUtils
import com.telvario.chat.my.view.MyItemLayout
import com.xmbtaoliao.chat.R
import com.yanzhenjie.permission.AndPermission

class TELVARIOPermissionListAcitivty : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_list)
        initView()
    }

    fun initView() {
        this.findViewById<RelativeLayout>(id.top_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@TELVARIOPermissionListAcitivty.finish()
            }
        })

        // Titles are composed at runtime from the app_short_name string resource; the location row
        // uses plain TextViews instead of MyItemLayout, hence its separate title and state ids.
        this.findViewById<MyItemLayout>(id.cameraMl).setTextTitle("允许" + getString(R.string.app_short_name) + "使用相机功能")
        val tv_location = this.findViewById<TextView>(id.locationTitleTv)
        tv_location.text = "允许" + getString(R.string.app_short_name) + "访问位置信息"
        this.findViewById<MyItemLayout>(id.macPhoneMl).setTextTitle("允许" + getString(R.string.app_short_name) + "使用麦克风功能")
        this.findViewById<MyItemLayout>(id.storeMl).setTextTitle("允许" + getString(R.string.app_short_name) + "使用文件存储和访问功能")

        // All four rows share this activity as listener, and onClick does not distinguish between
        // them.
        this.findViewById<LinearLayout>(id.camera).setOnClickListener(this)
        this.findViewById<RelativeLayout>(id.location).setOnClickListener(this)
        this.findViewById<LinearLayout>(id.macPhone).setOnClickListener(this)
        this.findViewById<LinearLayout>(id.store).setOnClickListener(this)
    }


    /**
     * Runs after onCreate and again on coming back from the settings screen, keeping labels in
     * step with current grants.
     */
    override fun onResume() {
        super.onResume()
        //相机
        this.findViewById<MyItemLayout>(id.cameraMl)
            .setTextRightContent(getPermissionStatusText(Manifest.permission.CAMERA))
        val tv_location = this.findViewById<TextView>(id.locationStateTv)
        // Location shows as enabled only when AndPermission reports both fine and coarse location
        // granted; storage likewise needs both read and write.
        tv_location.text = getPermissionStatusText(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        //麦克风
        this.findViewById<MyItemLayout>(id.macPhoneMl)
            .setTextRightContent(getPermissionStatusText(Manifest.permission.RECORD_AUDIO))
        //文件存储和访问
        this.findViewById<MyItemLayout>(id.storeMl).setTextRightContent(
            getPermissionStatusText(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }

    fun getPermissionStatusText(vararg permissions: String): String {
        // The vararg arrives as an array and is passed straight to AndPermission, so one call
        // checks a whole group.
        return if (AndPermission.hasPermissions(this, permissions)) {
            "已开启"
        } else {
            "去设置"
        }
    }


    override fun onClick(v: View?) {
        // The clicked view is ignored; every row leads to the same settings screen.
        PermissionUtils.openPermissionSettings(this)
    }
}
