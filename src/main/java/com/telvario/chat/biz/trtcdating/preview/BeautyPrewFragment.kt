/*
 * Preview-setting screen that continues to ChatMainFragment instead of ChatMainFragment2. It hides
 * the camera tip, puts the same beauty drawable on both images, and makes the first image open the
 * host's end dialog rather than toggle the camera.
 */
package com.telvario.chat.biz.trtcdating.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment
import com.xmbtaoliao.chat.R

class BeautyPrewFragment : ManPreviewSettingFragment() {

    override fun createNextFragment(): BaseDatingFragment {
        return ChatMainFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Runs after super, which made the tip visible as its last step, so this hiding sticks.
        getCameraTipsView()?.visibility = View.GONE
        meiyanImage?.setImageResource(R.drawable.meiyan)
        meiyan2Image?.setImageResource(R.drawable.meiyan)
        // Replaces the camera-toggle listener set in the parent's onCreateView, so taps no longer
        // change cameraOn or the camera.
        meiyanImage?.setOnClickListener {
            datingHost?.showEndDialog()

        }
        return view
    }

    companion object {
        /**
         * Uses the same argument keys as the parent's create; the parent's onCreate reads
         * cameraStatus back into cameraOn.
         */
        fun create(uiType: Int, cameraStatus: Boolean): BeautyPrewFragment {
            val fragment = BeautyPrewFragment()
            val bundle = Bundle()
            bundle.putInt("uiType", uiType)
            bundle.putBoolean("cameraStatus", cameraStatus)
            fragment.arguments = bundle
            return fragment
        }
    }
}
