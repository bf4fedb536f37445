/*
 * Horizontal banner shown when coins run short, with a recharge button and a close button. Both
 * buttons hide the banner. Recharge then resolves the Activity, opens the recharge dialog activity
 * for partnerAccount with a bottom slide-in, and records a tracking event.
 */
package com.telvario.chat.biz.trtc.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.utils.SensorsTracker
import com.xmbtaoliao.chat.R

class CoinNotEnoughView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Peer account passed to the recharge dialog. While it is null, tapping recharge only hides
     * the banner.
     */
    private var partnerAccount: String? = null
    private val msgView by lazy { findViewById<TextView>(R.id.coin_not_enough_msg) }
    private val toChargeBtn by lazy { findViewById<View>(R.id.coin_not_enough_to_charge) }
    private val closeBtn by lazy { findViewById<View>(R.id.coin_not_enough_close) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_coin_not_enough, this, true)
        orientation = HORIZONTAL
        // Listeners are attached after inflate because the lazy button lookups need the inflated
        // layout.
        toChargeBtn.setOnClickListener {
            visibility = View.GONE
            partnerAccount?.let { partnerAccount ->
                currentActivity?.let {
                    openRechargeDialog(it, partnerAccount)
                }
            }
        }
        closeBtn.setOnClickListener {
            visibility = View.GONE
        }
    }

    private fun openRechargeDialog(activity: Activity, account: String) {
        val dialogIntent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", account)
        activity.startActivity(dialogIntent)
        // The transition override must come right after startActivity, since it applies to the
        // activity transition that was just started.
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out)
        // Tracked only after the dialog has been started, using the same "1v1" source as the
        // intent.
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage")
    }

    /**
     * 获取当前Activity
     */
    val currentActivity: Activity?
        get() = ActivityUtils.resolveActivity(context)
}
