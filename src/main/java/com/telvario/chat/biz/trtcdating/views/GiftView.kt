/*
 * Serves as the gift overlay of a one-to-one video dating screen: it shows incoming gifts and
 * sends the user's own gifts to the other party. Incoming events from the screen go to three
 * outlets: small animations through a three-slot controller, big effects through a panel, and win
 * banners through a win manager posted on the view's handler. Sending starts with loadCoinBalance,
 * which fetches the wallet and then creates or reuses the gift panel with this view as its
 * listener. A panel pick reaches onSendGift, a confirmation dialog follows, and sendGift posts the
 * request and branches on the result code. Until initView runs, viewModel and every layout field
 * are null, so the safe-call paths do nothing and the receiver id falls back to "0".
 */
package com.telvario.chat.biz.trtcdating.views

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.belroVio.helper.ToastHelper
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.bean.IMSendGiftNewResponse
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.bean.http.CoinResponse
import com.telvario.chat.biz.anim.big.BigGiftPanel
import com.telvario.chat.biz.anim.gift.GiftAnimController
import com.telvario.chat.biz.anim.gift.GiftFrameLayout
import com.telvario.chat.biz.anim.gift.GiftModel
import com.telvario.chat.biz.anim.gift.win.GiftWinData
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout
import com.telvario.chat.biz.anim.gift.win.GiftWinManager
import com.telvario.chat.biz.anim.notice.RichMessage
import com.telvario.chat.biz.gift.panel.GiftPanelDialog
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.SensorsTracker
import com.xmbtaoliao.chat.R

/**
 * Implements DatingGiftView so the screen can push gift events in, and GiftPanelListener so the
 * panel can report the user's chosen gift back.
 */
class GiftView(context: Context) : BaseView(context), DatingGiftView,
    GiftPanelDialog.GiftPanelListener {

    /**
     * Slot layouts are bound together in initViews so the animation controller can use separate
     * slots for gifts arriving close together.
     */
    private var firstGiftLayout: GiftFrameLayout? = null
    private var secondGiftLayout: GiftFrameLayout? = null
    private var thirdGiftLayout: GiftFrameLayout? = null
    private var giftAnimController: GiftAnimController? = null
    /**
     * Kept as a field so that a later -21 result can dismiss the dialog already on screen before
     * building its replacement.
     */
    private var errorDialog: ConfirmDialog? = null
    private var bigGiftPanel: BigGiftPanel? = null
    private var giftWinLayout: GiftWinFrameLayout? = null
    private var giftWinController: GiftWinManager? = null
    /**
     * Created on the first wallet load that succeeds and then reused, so its coin balance and
     * backpack counts can be updated in place.
     */
    private var giftPanelDialog: GiftPanelDialog? = null
    private var viewModel: VideoDatingViewModel? = null

    /**
     * Returning false leaves touches unconsumed, so they reach the video views underneath this
     * overlay.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun getLayout(): Int {
        return R.layout.giftview
    }

    /**
     * Dismisses only the dialog it was built with, and as a private nested class it holds no
     * reference to the outer view.
     */
    private class DismissOnClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Builds a GiftWinData entry and hands it to the win manager inside a handler post; with no
     * handler or no manager, nothing is shown.
     */
    private fun showGiftWin(
        giftWinType: Int,
        richMessage: MutableList<RichMessage?>?,
        photoUrl: String?,
        heartId: String?,
        uid: String?
    ) {
        if (handler != null) {
            handler.post {
                if (giftWinController != null) {
                    // String concatenation turns a null heartId into the text "null". The image id
                    // is 0 when heartId is null or empty, and otherwise the parsed integer, e.g.
                    // "12" gives getGiftImageUrl(12).
                    val id = "" + heartId
                    giftWinController!!.addGift(
                        GiftWinData(
                            giftWinType,
                            id,
                            "",
                            ApiUrls.getGiftImageUrl(if (TextUtils.isEmpty(heartId)) 0 else heartId!!.toInt()),
                            photoUrl,
                            System.currentTimeMillis(),
                            uid,
                            richMessage
                        )
                    )
                }
            }
        }
    }

    private fun initViews() {
        firstGiftLayout = findViewById(R.id.im_gift_layout1)
        secondGiftLayout = findViewById(R.id.im_gift_layout2)
        thirdGiftLayout = findViewById(R.id.im_gift_layout3)
        bigGiftPanel = findViewById(R.id.big_gift_panel)
        giftAnimController = GiftAnimController(
            context
        )
        // The controller receives all three slots at once, so slot choice for each added GiftModel
        // happens inside it.
        giftAnimController!!.bindLayouts(firstGiftLayout, secondGiftLayout, thirdGiftLayout)
        giftWinLayout = findViewById(R.id.im_gift_win_layout)
        giftWinLayout!!.setGiftBg(1)
        giftWinController = GiftWinManager(
            context
        )
        // The same layout goes in both arguments, so both bindings of the manager point at one
        // view, whose background was set to style 1 just above.
        giftWinController!!.bindLayouts(giftWinLayout, giftWinLayout)
    }

    /**
     * Request parameters are the auth params plus receiver, gift id and count. The "from" key is
     * added only for backpack gifts, so the server can tell paid sends from bag sends.
     */
    private fun sendGift(heartId: String, number: Int, points: Int, name: String?, isBag: Boolean) {
        val params = CommonUtils.getAuthParams()
        // The receiver falls back to "0" when the view model or its receiverId is null.
        params["touid"] = viewModel?.receiverId ?: "0"
        params["giftId"] = heartId
        params["giftNum"] = "" + number
        if (isBag) {
            params["from"] = "bag"
        }
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/social/gift/send"),
            RequestParams(params),
            object : BaseJsonHandler(IMSendGiftNewResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    // Result codes: 1 is success, -5 opens recharge, -15 shows the server message,
                    // -21 offers an upgrade, 24 does nothing, and any other code toasts the
                    // message.
                    if (response.result == 1) {
                        val resp = response as IMSendGiftNewResponse
                        if (resp.data != null) {
                            // 更新金币余额
                            if (resp.data.get_mycoin() > -1) {
                                updateCoinBalance(resp.data.get_mycoin())
                            }
                            // 如果是从背包赠送的礼物，通知GiftPanelDialog刷新背包列表
                            if (isBag && giftPanelDialog != null) {
                                giftPanelDialog!!.updateBackpackNum(
                                    resp.data.getId(),
                                    resp.data.get_num()
                                )
                            }
                        }
                    } else if (response.result == -5) {
                        // 余额不足，弹出充值对话框
                        showRechargeDialog()
                    } else if (response.result == -15) {
                        // Each -15 result builds a new dialog that is not kept in a field, so
                        // several can stack if the code repeats.
                        val dialog = ConfirmDialog(
                            context
                        )
                        dialog.addText(response.msg)
                        dialog.setPositiveButtonWithText(
                            "确定",
                            DismissOnClickListener(dialog)
                        )
                        dialog.show()
                    } else if (response.result == -21) {
                        // Closes any earlier upgrade dialog first, so only one stays on screen at
                        // a time.
                        if (errorDialog != null) {
                            if (errorDialog!!.isShowing) {
                                errorDialog!!.dismiss()
                            }
                        }
                        errorDialog = null
                        errorDialog = ConfirmDialog(
                            context
                        )
                        // With back-press and outside taps disabled, only the two buttons can
                        // close this dialog.
                        errorDialog?.setCancelable(false)
                        errorDialog?.setCanceledOnTouchOutside(false)
                        errorDialog?.addText(response.msg)
                        errorDialog?.setPositiveButtonWithText(
                            "确定",
                            object : OnClickListener {
                                override fun onClick(v: View?) {
                                    errorDialog?.dismiss()
                                }
                            })
                        errorDialog?.setNegativeButtonWithText(
                            "去升级", object : OnClickListener {
                                override fun onClick(v: View?) {
                                    errorDialog?.dismiss()
                                    // Opens the web page activity with the royal event URL and its
                                    // title. If the view has no activity, nothing starts.
                                    val intent = Intent(
                                        context,
                                        TELVARIOBannerWebViewActivity::class.java
                                    )
                                    intent.putExtra(
                                        "hall_master_data",
                                        ApiUrls.buildApiUrl("/event/royal")
                                    )
                                    intent.putExtra("title", "贵族中心")
                                    activity?.startActivity(intent)
                                }
                            })
                        errorDialog?.show()
                    } else if (response.result == 24) {
                    } else {
                        ToastHelper.showText(
                            response.msg
                        )
                    }
                }

                // Network failures are ignored, so the user sees no feedback and the balance stays
                // as it was.
                override fun onFailure(error: Throwable) {
                }
            }
        )
    }

    private fun showGiftMessage(
        senderUserId: String?,
        senderNickname: String?,
        giftCount: Int,
        giftName: String?,
        giftPrice: Int,
        senderAvatar: String?,
        giftId: String,
    ) {
        // Builds three coloured segments: the sender's name, the count and gift name, then the
        // formatted win amount. For example, giftCount 2 with giftName Rose makes the middle
        // segment read  送的2个"Rose".
        val messages: MutableList<RichMessage?> =
            ArrayList()
        val message = RichMessage()
        message.setType("text")
        message.setContent(senderNickname)
        message.setColor("#f2ff1f")
        messages.add(message)

        val message1 = RichMessage()
        message1.setType("text")
        message1.setContent(" 送的" + giftCount + "个\"" + giftName + "\"")
        message1.setColor("#ffffff")
        messages.add(message1)

        val message2 = RichMessage()
        message2.setType("text")
        message2.setContent("喜中" + CommonUtils.formatWan(giftPrice) + "钻石！")
        message2.setColor("#19ffc1")
        messages.add(message2)
        // Type 1 is the win banner type, and the sender's avatar goes in as the banner photo.
        showGiftWin(1, messages, senderAvatar, "" + giftId, senderUserId)
    }

    fun showRechargeDialog() {
        // Returns without any side effect while the call is hanging up. Otherwise it flags the
        // report as opened on the shared view model before launching the recharge screen.
        if (viewModel?.isHangingUp() == true) {
            // 防止重复弹出
            return
        }
        viewModel?.setReportOpened(true)
        val intent: Intent =
            TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", viewModel?.receiverId)
        activity?.startActivity(intent)
        // The slide-in transition must come right after startActivity so that it applies to this
        // launch.
        activity?.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out)
        // 埋点 - 充值弹窗弹出
        SensorsTracker.getInstance().trackRechargeAlert(
            "1v1",
            "send_gift_energy_shortage"
        )
    }
    
    /**
     * 加载用户余额并显示礼物面板
     */
    fun loadCoinBalance() {
        // 调用钱包接口获取用户余额
        val authParams = CommonUtils.getAuthParams()
        // The panel appears only when the result is 1 and data is present; any other outcome
        // leaves it unopened with no message.
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/user/wallet"),
            RequestParams(authParams),
            object : BaseJsonHandler(CoinResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    if (response.result == 1) {
                        val coinResponse: CoinResponse = response as CoinResponse
                        if (coinResponse.data != null) {
                            // 礼物面板不存在时创建
                            if (giftPanelDialog == null) {
                                giftPanelDialog = GiftPanelDialog(
                                    context,
                                    viewModel?.receiverId,
                                    false,
                                    false
                                )
                                // Registering this view routes the panel's send events to
                                // onSendGift.
                                giftPanelDialog!!.setSendListener(this@GiftView)
                            }
                            
                            // 设置用户余额并显示面板
                            giftPanelDialog!!.setCoin(coinResponse.data.coin)
                            giftPanelDialog!!.show()
                            
                            // 面板显示中时再次刷新余额
                            updateCoinBalance(coinResponse.data.coin)
                        }
                    }
                }
            }
        )
    }
    
    /**
     * 更新礼物面板余额
     */
    fun updateCoinBalance(coin: Int) {
        // Updates are dropped while the panel is hidden, so a balance from sendGift is lost until
        // the next loadCoinBalance.
        if (giftPanelDialog != null && giftPanelDialog!!.isShowing()) {
            giftPanelDialog!!.setCoin(coin)
        }
    }

    override fun showWinTips(giftName: String?, giftNum: Int, winCoin: Int) {
        bigGiftPanel?.showWinTips(
            giftName,
            giftNum,
            winCoin
        )
    }

    override fun showGift(
        giftId: Int,
        superGift: Int,
        giftNum: Int,
        avatarUrl: String?,
        svgaUrl: String?
    ) {
        bigGiftPanel?.showGift(giftId, superGift, giftNum, avatarUrl, svgaUrl)
    }

    /**
     * winCoin is passed as giftPrice, so the banner states the amount won.
     */
    override fun showGiftWinMessage(
        uid: String,
        nickname: String,
        giftCount: Int,
        giftName: String,
        winCoin: Int,
        appface: String,
        giftId: String
    ) {
        showGiftMessage(
            uid,
            nickname,
            giftCount,
            giftName,
            winCoin,
            appface,
            giftId
        )
    }

    override fun playGiftAnimation(data: GiftModel?) {
        giftAnimController?.addGift(data)
    }

    override fun initView() {
        // The view model is scoped to the host activity and shared with its other views. With no
        // activity it stays null.
        viewModel = activity?.let { ViewModelProvider(it).get(VideoDatingViewModel::class.java) }
        requestDisallowInterceptTouchEvent(false)
        isClickable = false
        isFocusable = false
        initViews()
    }

    /**
     * Stops the big-gift animations, closes the panel, clears pending handler posts, then releases
     * both controllers.
     */
    override fun onDestroy() {
        super.onDestroy()
        bigGiftPanel?.stopAnimations()
        // The reference is cleared only when the panel is showing; a hidden panel stays
        // referenced.
        if (giftPanelDialog != null && giftPanelDialog!!.isShowing) {
            giftPanelDialog!!.dismiss()
            giftPanelDialog = null
        }
        if (handler != null) {
            // Passing null removes every pending callback, including queued showGiftWin posts, so
            // none runs against released controllers.
            handler.removeCallbacksAndMessages(null)
        }
        giftAnimController?.release()
        giftWinController?.release()
    }
    
    override fun onSendGift(
        giftId: String,
        giftNum: Int,
        giftCoin: Int,
        giftName: String,
        fromBag: Boolean
    ) {
        // 显示 GiftTipsDialog 二次确认
        val dialog = GiftTipsDialog(
            context,
            giftNum * giftCoin,  // 总金币数
            giftName,           // 礼物名称
            giftNum,            // 礼物数量
            object : GiftTipsDialog.ConfirmCallback {
                override fun onConfirm(doNotRemind: Boolean) {
                    // 执行发送礼物的逻辑
                    sendGift(giftId, giftNum, giftCoin, giftName, fromBag)
                }
            }
        )
        dialog.show()
    }
    
    override fun setOnTouchListener(l: OnTouchListener?) {
        // Any call to set a touch listener throws, so callers cannot attach one to this view.
        throw IllegalAccessException("GiftView dont support this method")
    }
}
