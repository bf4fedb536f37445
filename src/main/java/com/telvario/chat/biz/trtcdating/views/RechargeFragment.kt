/*
 * Runs a recharge popup inside a video dating screen. It loads prices and payment methods from the
 * server, lets the user choose WeChat Pay or Alipay, places an order, and passes the signed order
 * to the matching payment SDK. The host supplies the pulsing trigger view and the mask through
 * bindDismissViews, and the DatingCallView overrides start or stop the pulse and show or hide the
 * popup. showPayPop and hidePayPop share the animating flag and payRoot's visibility, so a call
 * made during a running animation is dropped. Alipay results come back on a worker thread and
 * reach payHandler, where success triggers a config reload and server verification; onResume
 * reloads the config when PayStatus.paySuccess is set.
 */
package com.telvario.chat.biz.trtcdating.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.alipay.sdk.app.PayTask
import com.xmbtaoliao.chat.R as BravevoR
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.telvario.chat.account.bind.LoginManager as LoginHelper
import com.telvario.chat.account.bind.WxAppIds
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.bean.PayResult
import com.telvario.chat.bean.http.recharge.AlipayResponse
import com.telvario.chat.bean.http.recharge.WeChatResponse
import com.telvario.chat.biz.anim.big.InitCfgResponse
import com.telvario.chat.biz.live.state.LiveFlags
import com.telvario.chat.biz.recharge.RechargeRebate
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.my.activity.TELVARIORechargeActivity
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.SensorsTracker
import com.telvario.chat.wx.PayStatus
import com.belroVio.helper.ToastHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xmbtaoliao.chat.R

/**
 * Gets activity and viewModel only when attached to an AppCompatActivity; with any other host they
 * stay null, and the steps guarded on activity skip their work.
 */
class RechargeFragment : Fragment(), View.OnClickListener, DatingCallView {

	companion object {
	}

	/**
	 * Message code that payHandler matches; payWithAlipaySdk posts Alipay results with it, and any
	 * other code is ignored.
	 */
	private val payMessageWhat = 1

	private var activity: AppCompatActivity? = null

	private var viewModel: VideoDatingViewModel? = null

	private var rootView: View? = null
	private var maskView: View? = null
	private var payRoot: View? = null
	private var alphaView: View? = null       //  呼吸灯按钮

	private var wechatButton: TextView? = null
	private var alipayButton: TextView? = null
	private var titleView: TextView? = null
	private var tipsView: TextView? = null
	private var closeIcon: View? = null

	/**
	 * Built in onCreateView; selectRechargeType swaps these between the two pay buttons to mark
	 * the chosen one.
	 */
	private var selectedBg: Drawable? = null
	private var unselectedBg: Drawable? = null
	private var buttonBg: Drawable? = null

	/**
	 * 0 selects Alipay and 1 selects WeChat Pay, per onClick and the recharge-grid click; the
	 * value is persisted under recharge_type in file_settings.
	 */
	private var rechargeType = 0
	/**
	 * Coins per price unit from pay_cfg; it scales the energy figure and the Alipay coin
	 * parameter, and stays 0 until the config arrives, so an earlier Alipay order sends coin 0.
	 */
	private var coinRate = 0
	/**
	 * Read from the host intent; 0 means absent, and the order requests then leave fromUid out.
	 */
	private var fromUid = 0

	/**
	 * -1 until pay_cfg returns first_pay; onResume hides the popup after a payment only while this
	 * is 0 or below.
	 */
	private var selectedPrice = -1
	private var scenario: String? = null
	private var rechargeGrid: LinearLayout? = null
	private var moneyMenu: RelativeLayout? = null
	/**
	 * Created in onCreateView only when an activity is attached; loadPayConfig clears and refills
	 * it, and the grid click charges its first entry.
	 */
	private var priceList: ArrayList<RechargeRebate>? = null
	/**
	 * Alipay order signature kept between requestAlipayOrder and verifyAlipayResult; it is cleared
	 * on any verification reply but kept if that request fails.
	 */
	private var sign = ""

	/**
	 * Loaded lazily on first use and then reused; the show and hide sets are built once from them.
	 */
	private var scaleInAnim: Animation? = null
	private var scaleAnim: Animation? = null
	private var alphaOutAnim: Animation? = null
	private var alphaInAnim: Animation? = null
	private var showAnimSet: AnimationSet? = null
	private var hideAnimSet: AnimationSet? = null


	/**
	 * Created without an explicit looper, so it runs on the thread that constructs the fragment,
	 * normally the main thread; Alipay results posted from the worker thread are handled there,
	 * where views can be touched.
	 */
	@SuppressLint("HandlerLeak")
	private val payHandler: Handler = object : Handler() {
		override fun handleMessage(msg: Message) {
			when (msg.what) {
				payMessageWhat -> {
					// msg.obj is the result map returned by PayTask.payV2.
					@Suppress("unchecked_cast") val payResult = PayResult(msg.obj as Map<String, String>)
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					val resultInfo = payResult.result // 同步返回需要验证的信息
					val resultStatus = payResult.resultStatus

					when {
						// Success clears LiveFlags.enabled, reloads the config for fresh prices,
						// and sends the raw result with the stored sign for verification; unlike
						// the other branches, it does not hide the popup.
						TextUtils.equals(resultStatus, "9000") -> {
							LiveFlags.enabled = false
							ToastHelper.showText("支付成功")
							loadPayConfig()
							verifyAlipayResult(payResult.result)
						}
						TextUtils.equals(resultStatus, "8000") -> {
							ToastHelper.showText("支付结果确认中")
							hidePayPop()
						}
						TextUtils.equals(resultStatus, "4000") -> {
							ToastHelper.showText("订单支付失败")
							hidePayPop()
						}
						TextUtils.equals(resultStatus, "6001") -> {
							ToastHelper.showText("取消支付")
							hidePayPop()
						}
						TextUtils.equals(resultStatus, "6002") -> {
							ToastHelper.showText("网络连接出错")
							hidePayPop()
						}
						else -> {
							ToastHelper.showText("支付失败")
							hidePayPop()
						}
					}
				}
				else -> {
				}
			}
		}
	}

	private var wxApi: IWXAPI? = null

	/**
	 * Pulse animator on alphaView; startPulseAndShowPop creates it lazily and stopPulseAndHide
	 * drops it, so the next start rebuilds it.
	 */
	private var alphaAnimator: ObjectAnimator? = null

	/** 弹窗动画播放中标记，防止快速连点产生重叠动画 */
	@Volatile private var animating = false


	/**
	 * 隐藏充值弹窗：隐藏遮罩并播放收起动画，动画结束后隐藏弹窗。
	 */
	private fun hidePayPop() {
		try {
			// While an animation runs the whole call is dropped, mask included, rather than
			// queued.
			if (animating) return
			if (maskView != null) maskView!!.setVisibility(View.GONE)
			// The mask is hidden even when the popup is already gone; only a visible popup is
			// animated out.
			if (payRoot?.visibility != View.VISIBLE) return

			if (scaleInAnim == null && activity != null) {
				scaleInAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
			}
			if (alphaOutAnim == null && activity != null) {
				alphaOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_out)
				// The fade-out is forced to 100 ms, whatever the animation resource declares.
				alphaOutAnim?.duration = 100
			}
			// AnimationSet(false) lets each child keep its own interpolator.
			if (hideAnimSet == null && alphaOutAnim != null && scaleInAnim != null) {
				hideAnimSet = AnimationSet(false)
				hideAnimSet?.addAnimation(alphaOutAnim)
				hideAnimSet?.addAnimation(scaleInAnim)
			}
			if (hideAnimSet != null) {
				// The listener is replaced on every call; the popup only becomes GONE when the
				// animation ends, which also releases the animating flag.
				hideAnimSet!!.setAnimationListener(object : Animation.AnimationListener {
					override fun onAnimationStart(animation: Animation) {}
					override fun onAnimationEnd(animation: Animation) {
						payRoot?.visibility = View.GONE
						animating = false
					}

					override fun onAnimationRepeat(animation: Animation) {}
				})
				payRoot?.startAnimation(hideAnimSet)
				// If the set could not be built because no activity was attached, the popup stays
				// visible and the flag stays false.
				animating = true
			}
		} catch (e: Exception) {
			// Exceptions are only logged, and animating keeps whatever value it had.
			e.printStackTrace()
		}
	}

	/**
	 * 加载充值配置：获取默认金额与支付方式，回填价格列表并展示可用支付方式
	 */
	private fun loadPayConfig() {
		val param = CommonUtils.getAuthParams()
		// Sends the auth params plus isdialog=1, the channel and, when set, the scenario.
		param["isdialog"] = "1"
		// The local copy lets the null-and-empty check smart-cast the mutable field.
		val scenario = scenario
		if (scenario != null && "" != scenario) {
			param["scenario"] = scenario
		}
		param["channel"] = "" + LoginHelper.getInstance().channel
		val params = RequestParams(param)
		val url: String = ApiUrls.buildApiUrl("/pay/pay_cfg")
		HttpRestClient.postSilently(url, params, object : BaseJsonHandler(InitCfgResponse::class.java) {
			override fun onFailure(e: Throwable) {
				// A detached fragment has no context for getString, so no toast is shown.
				if (this@RechargeFragment.context == null) return
				ToastHelper.showText(getString(R.string.fail_to_net))
			}

			override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
				// The reply may arrive after the view is destroyed; requireView below would then
				// throw, so the reply is dropped.
				if (this@RechargeFragment.view == null) return
				if (httpBaseResponse.result == 1 && (httpBaseResponse as InitCfgResponse).data != null) {
					// Example: with first_pay 30 and prices 6, 30 and 98, only the 30 entry is
					// marked selected; if no price matches, none is marked.
					selectedPrice = httpBaseResponse.data.first_pay
					coinRate = httpBaseResponse.data.rate
					priceList!!.clear()
					val rechargeRebates = httpBaseResponse.data.price_list as MutableList<RechargeRebate>

					for (rechargeRebate in rechargeRebates) {
						if (selectedPrice == rechargeRebate.price) {
							rechargeRebate.setSelect(true)
						}
					}

					priceList!!.addAll(httpBaseResponse.data.price_list)
					// Shows the first price times the rate, whichever entry is selected: price 6
					// at rate 10 shows 60 and ￥6.
					setEnergyInfo(priceList!![0].price * httpBaseResponse.data.rate, priceList!![0].price)
					showPaymethods(httpBaseResponse.data.paymethod)
					setTitleAndTips(httpBaseResponse.data.pop_desc, httpBaseResponse.data.pop_tips)
				}
			}
		})
	}

	/**
	 * 设置充值标题与提示文案
	 */
	private fun setTitleAndTips(title: String?, tips: String?) {
		if (title != null) {
			// A null value leaves the layout's current text in place.
			titleView?.text = title
		}
		if (tips != null) {
			tipsView?.text = tips
		}
	}

	/**
	 * 根据后端返回的支付方式列表展示对应入口
	 */
	private fun showPaymethods(paymethods: List<String>) {
		// This only reveals entries: a method missing from the list never hides a button, and
		// unknown names are ignored.
		for (method in paymethods) {
			if (TextUtils.equals("wechatpay", method)) {
				requireView().findViewById<BLTextView>(BravevoR.id.wechat_recharge).setVisibility(View.VISIBLE)
			}
			if (TextUtils.equals("alipay", method)) {
				requireView().findViewById<BLTextView>(BravevoR.id.zfb_recharge).setVisibility(View.VISIBLE)
			}
		}
	}

	/**
	 * 设置能量与价格文案
	 */
	private fun setEnergyInfo(energy: Int, price: Int) {
		requireView().findViewById<TextView>(BravevoR.id.energy_number).text = energy.toString()
		requireView().findViewById<TextView>(BravevoR.id.energy_price).text = "￥$price"
	}

	/**
	 * 读取页面启动参数：场景和来源用户
	 */
	private fun readIntentArgs() {
		// Reads the host activity's intent, so onAttach must have run first; without an
		// AppCompatActivity host, scenario stays null and fromUid stays 0.
		val thisActivity = activity
		if (thisActivity != null) {
			val mIntent = thisActivity.intent
			scenario = mIntent.getStringExtra("scenario")
			fromUid = mIntent.getIntExtra("fromUid", 0)
		}
	}

	/**
	 * 显示遮罩；弹窗未显示时播放弹出动画，否则收起弹窗
	 */
	private fun showPayPop() {
		try {
			if (animating) return
			if (maskView != null) maskView!!.setVisibility(View.VISIBLE)
			// Only GONE counts as hidden; a VISIBLE or INVISIBLE popup is sent to hidePayPop, so
			// the trigger works as a toggle.
			if (payRoot?.visibility == View.GONE) {
				// The popup is made visible before the animation starts so the animation has
				// something to draw.
				payRoot?.visibility = View.VISIBLE
				if (scaleAnim == null && activity != null) {
					scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.scale)
				}
				if (alphaInAnim == null && activity != null) {
					alphaInAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_in)
				}
				if (showAnimSet == null && scaleAnim != null && alphaInAnim != null) {
					showAnimSet = AnimationSet(false)
					showAnimSet?.addAnimation(scaleAnim)
					showAnimSet?.addAnimation(alphaInAnim)
					showAnimSet?.startOffset = 10
				}
				if (showAnimSet != null) {
					showAnimSet!!.setAnimationListener(object : Animation.AnimationListener {
						override fun onAnimationStart(animation: Animation?) {
							animating = false
						}

						override fun onAnimationEnd(animation: Animation?) {

						}

						override fun onAnimationRepeat(animation: Animation?) {

						}
					})
					payRoot?.startAnimation(showAnimSet)
					animating = true
				}
			} else {
				hidePayPop()
			}
		} catch (ex: Exception) {
			ex.printStackTrace()
		}
	}

	/**
	 * 设置支付类型并更新选中态
	 */
	private fun selectRechargeType(rechargeType: Int) {
		val thisActivity = activity
		if (thisActivity != null) {
			// The choice is persisted before the buttons are restyled, so onCreateView restores it
			// next time.
			SpHelper.of(thisActivity, "file_settings").put("recharge_type", rechargeType)
			this.rechargeType = rechargeType
			// 0 highlights Alipay; any other value highlights WeChat, though only 0 and 1 lead to
			// a payment in the grid click.
			if (rechargeType == 0) {
				wechatButton!!.setBackground(unselectedBg)
				wechatButton!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_grey_999999))
				alipayButton!!.setBackground(selectedBg)
				alipayButton!!.setTextColor(ContextCompat.getColor(activity!!, R.color.theme_text_color))
			} else {
				wechatButton!!.setBackground(selectedBg)
				wechatButton!!.setTextColor(ContextCompat.getColor(activity!!, R.color.theme_text_color))
				alipayButton!!.setBackground(unselectedBg)
				alipayButton!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_grey_999999))
			}
		}
	}

	/**
	 * Must run after rootView is inflated, since every lookup returns null before that; the
	 * fragment itself handles the clicks on the close icon, both pay buttons and the money menu.
	 */
	fun initViews() {
		titleView = rootView?.findViewById(R.id.dialog_top_title)
		tipsView = rootView?.findViewById(R.id.dialog_top_tips)
		alipayButton = rootView?.findViewById(R.id.zfb_recharge)
		wechatButton = rootView?.findViewById(R.id.wechat_recharge)
		closeIcon = rootView?.findViewById(R.id.close_ico)
		moneyMenu = rootView?.findViewById(R.id.rechargemoney_menu)
		rechargeGrid = rootView?.findViewById(R.id.recharge_grid)
		payRoot = rootView?.findViewById(R.id.payroot)
		closeIcon?.setOnClickListener(this)
		wechatButton?.setOnClickListener(this)
		alipayButton?.setOnClickListener(this)
		moneyMenu?.setOnClickListener(this)
		readIntentArgs()
	}

	/**
	 * 请求支付宝下单，成功后触发支付宝支付
	 * @param money 支付金额
	 * @param coin 金币计算基数（乘以兑换比例后上报）
	 * @param paytype 支付类型
	 */
	protected fun requestAlipayOrder(money: Long, coin: Long, paytype: Int) {
		val param = CommonUtils.getAuthParams()
		param["roomid"] = "" + UserLoginInfo.getInstance().uid
		// The coin parameter is coin times coinRate: 30 at rate 10 sends 300.
		param["coin"] = (coin * coinRate).toString() + ""
		param["total_fee"] = money.toString() + ""
		param["paytype"] = "" + paytype
		if (scenario != null && "" != scenario) {
			param["scenario"] = scenario!!
		}
		if (fromUid > 0) {
			param["fromUid"] = fromUid.toString() + ""
		}
		val params = RequestParams(param)
		val url: String = ApiUrls.buildApiUrl("/pay/alipay_trade")
		HttpRestClient.postSilently(url, params, object : BaseJsonHandler(AlipayResponse::class.java) {
			override fun onFailure(e: Throwable) {
				ToastHelper.showText(getString(R.string.fail_to_net))
			}

			override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
				// Result 1 with data starts the SDK payment and stores the sign for verification;
				// result 24 shows nothing; any other result shows the server message.
				if (httpBaseResponse.result == 1) {
					if ((httpBaseResponse as AlipayResponse).data != null) {
						this@RechargeFragment.payWithAlipaySdk(httpBaseResponse.data.sign_data)
						this@RechargeFragment.sign = httpBaseResponse.data.sign
					}
				} else if (httpBaseResponse.result != 24) {
					ToastHelper.showText(httpBaseResponse.msg)
				}
			}
		})
	}

	/**
	 * 请求微信下单，成功后拉起微信支付
	 * @param money 支付金额
	 * @param coin 金币计算基数（乘以 100 后上报）
	 * @param paytype 支付类型（请求中固定为 0）
	 */
	protected fun requestWeChatOrder(money: Long, coin: Long, paytype: Int) {
		val param = CommonUtils.getAuthParams()
		param["roomid"] = "" + UserLoginInfo.getInstance().uid
		// Unlike the Alipay order, coin is multiplied by a fixed 100 instead of coinRate, so 30
		// sends 3000.
		param["coin"] = (coin * 100).toString() + ""
		param["total_fee"] = money.toString() + ""
		param["deviceSystemName"] = "android"
		param["paytype"] = "0"
		if (scenario != null && "" != scenario) {
			param["scenario"] = scenario!!
		}
		if (fromUid > 0) {
			param["fromUid"] = fromUid.toString() + ""
		}
		val params = RequestParams(param)
		val url: String = ApiUrls.buildApiUrl("/pay/newWxPay")
		HttpRestClient.postSilently(url, params, object : BaseJsonHandler(WeChatResponse::class.java) {
			override fun onFailure(e: Throwable) {
				ToastHelper.showText(getString(R.string.fail_to_net))
			}

			override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
				if (httpBaseResponse.result == 1) {
					if ((httpBaseResponse as WeChatResponse).data != null) {
						this@RechargeFragment.launchWeChatPay(httpBaseResponse.data)
					} else {
						// A success result without data gets a generic server-error toast, whereas
						// the Alipay order stays silent in that case.
						Toast.makeText(activity, "服务器请求错误", Toast.LENGTH_SHORT).show()
					}
				} else if (httpBaseResponse.result != 24) {
					ToastHelper.showText(httpBaseResponse.msg)
				}
			}
		})
	}

	/**
	 * fee serves as both the amount and the coin base; price is passed in as paytype, which the
	 * request replaces with a fixed 0.
	 */
	fun startWeChatPay(fee: Long, price: Int) {
		requestWeChatOrder(fee, fee, price)
	}

	/**
	 * 开启呼吸灯动画；弹窗当前不可见时上报埋点并展示充值弹窗。
	 */
	override fun startPulseAndShowPop() {
		// Without a bound alphaView no animator is created and the pulse is skipped, but the popup
		// can still be shown.
		if (alphaAnimator == null) {
			val pulseView = alphaView
			if (pulseView != null) {
				// 呼吸灯：透明度在 1.0 与 0.4 之间往复循环
				alphaAnimator = ObjectAnimator.ofFloat(pulseView, "alpha", 1.0f, 0.4f)
				alphaAnimator?.duration = 300
				// REVERSE with INFINITE repeats goes from 1.0 to 0.4 in 300 ms and back in 300 ms,
				// a 600 ms cycle that runs until cancelled.
				alphaAnimator?.repeatMode = ValueAnimator.REVERSE
				alphaAnimator?.repeatCount = ValueAnimator.INFINITE
			}
		}
		alphaAnimator?.let {
			// The isStarted check stops repeated calls from restarting the cycle.
			if (!it.isStarted) it.start()
		}
		// Only a GONE popup is tracked as an automatic show, because showPayPop would close a
		// visible popup instead.
		if (payRoot != null && payRoot?.visibility == View.GONE) {
			SensorsTracker.getInstance()
				.trackRechargeAlert("videodating", "auto_showPayPop")
			showPayPop()
		}
	}

	/**
	 * The mask gets a listener that does nothing, so tapping it never closes the popup; the
	 * trigger view opens or closes the popup through showPayPop.
	 */
	fun bindDismissViews(clickView: View?, maskView: View?) {
		alphaView = clickView
		this.maskView = maskView
		this.maskView?.setOnClickListener(NoOpClickListener)
		alphaView?.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				// Only a click that will open the popup is tracked; a click that closes it is not.
				if (payRoot?.visibility == View.GONE) {
					SensorsTracker.getInstance()
						.trackRechargeAlert("videodating", "click_showPayPop")
				}
				showPayPop()
			}
		})
	}

	/**
	 * 验证支付宝支付结果
	 * @param content 支付宝返回的待验签内容
	 */
	protected fun verifyAlipayResult(content: String) {
		val param = CommonUtils.getAuthParams()
		param["sign"] = this.sign
		param["content"] = content
		val params = RequestParams(param)
		val url: String = ApiUrls.buildApiUrl("/pay/isverify")
		HttpRestClient.postSilently(url, params, object : BaseJsonHandler(AlipayResponse::class.java) {
			override fun onFailure(e: Throwable) {
				ToastHelper.showText(getString(R.string.fail_to_net))
			}

			override fun onSuccess(httpBaseResponse: HttpBaseResponse) {
				if (httpBaseResponse.result == 1) {
				}
				// The sign is cleared on any server reply, whatever its result.
				sign = ""
			}
		})
	}


	/**
	 * Cancels the pulse, restores full opacity, and drops the animator so the next start builds a
	 * fresh one on the current alphaView; the hide that follows does nothing while an animation is
	 * running.
	 */
	override fun stopPulseAndHide() {
		alphaAnimator?.cancel()
		alphaView?.alpha = 1f
		alphaAnimator = null
		hidePayPop()
	}

	/**
	 * 发起支付宝支付
	 * @param money 支付金额
	 * @param coin 支付类型
	 */
	fun startAlipayPay(money: Long, coin: Int) {
		// money is both the amount and the coin base, and the coin argument becomes paytype; from
		// the grid click that is rechargeType, which is 0 on this path.
		requestAlipayOrder(money, money, coin)
	}

	/**
	 * Calls setReportOpened(true) on the shared view model, then runs the blocking payV2 call on a
	 * new thread and posts its result map to payHandler.
	 */
	protected fun payWithAlipaySdk(infoStr: String) {
		viewModel?.setReportOpened(true)
		val payRunnable = Runnable {
			val alipay = PayTask(activity)
			val result = alipay.payV2(infoStr, true)
			result.toString()
			val msg = Message()
			msg.what = payMessageWhat
			msg.obj = result
			payHandler.sendMessage(msg)
		}
		Thread(payRunnable).start()
	}

	/**
	 * Shown when WeChat Pay is chosen but the app is missing: OK dismisses the dialog and opens
	 * the download page with ACTION_VIEW, and cancel only dismisses it.
	 */
	fun showInstallWeChatDialog() {
		val dialog = ConfirmDialog(activity)
		dialog.setCanceledOnTouchOutside(true)
		dialog.addText("未安装微信,是否马上下载")
		dialog.setPositiveButtonWithText(resources.getString(R.string.btn_ok), View.OnClickListener {
			dialog.dismiss()
			val intent = Intent()
			intent.action = Intent.ACTION_VIEW
			intent.data = Uri.parse("http://weixin.qq.com")
			startActivity(intent)
		})
		dialog.setNegativeButtonWithText(resources.getString(R.string.btn_cancel), DismissClickListener(dialog))
		dialog.show()
	}

	/**
	 * Only a return_msg of exactly OK builds a request; anything else shows the signature error
	 * toast. packageValue and extData are constants and the other fields come from the server
	 * order, while wxApi comes from onCreateView.
	 */
	fun launchWeChatPay(requestWeChatData: WeChatResponse.WeChatData) {
		if (requestWeChatData.return_msg == "OK") {
			viewModel?.setReportOpened(true)
			val req = PayReq().apply {
				appId = requestWeChatData.appid
				partnerId = requestWeChatData.mch_id
				prepayId = requestWeChatData.prepay_id
				packageValue = "Sign=WXPay"
				nonceStr = requestWeChatData.nonce_str
				timeStamp = requestWeChatData.timestamp
				sign = requestWeChatData.sign
				extData = "app data"
			}
			wxApi!!.sendReq(req)
		} else {
			ToastHelper.showText(getString(R.string.pay_result_signature))
		}
	}

	private class DismissClickListener(private val dialog: ConfirmDialog) : View.OnClickListener {
		override fun onClick(v: View?) {
			dialog.dismiss()
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is AppCompatActivity) {
			activity = context
			// The ViewModel is scoped to the activity, so it is shared with the host screen.
			viewModel = ViewModelProvider(context).get(VideoDatingViewModel::class.java)
		}
	}

	override fun onClick(v: View) {
		when (v.id) {
			R.id.close_ico -> this.hidePayPop()
			// The WeChat button sets rechargeType to 1 and the Alipay button sets it to 0.
			R.id.wechat_recharge -> this.selectRechargeType(1)
			R.id.zfb_recharge -> this.selectRechargeType(0)
			// Opens the full recharge screen, passing on the same scenario and fromUid extras this
			// fragment reads from the host intent.
			R.id.rechargemoney_menu -> {
				val act: Activity? = activity
				val intent: Intent? = if (act != null) {
					act.getIntent()
				} else {
					null
				}
				if (intent != null) {
					activity?.startActivity(TELVARIORechargeActivity.createIntentWithUid(
							activity,
							intent.getStringExtra("scenario"),
							intent.getIntExtra("fromUid", 0)
						)
					)
				}
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Views are looked up first so that selectRechargeType below can style the buttons.
		rootView = inflater.inflate(R.layout.coin_view, container, false)
		initViews()
		if (activity != null) {
			// Everything from here to the grid listener needs the host activity; without one,
			// wxApi, the backgrounds and priceList stay null.
			wxApi = WXAPIFactory.createWXAPI(activity!!.applicationContext, WxAppIds.getAppId())
			if (wxApi != null) {
				wxApi!!.registerApp(WxAppIds.getAppId())
			}
			selectedBg = DrawableCreator.Builder()
				.setCornersRadius(ScreenUtil.dip2px(2f).toFloat())
				.setSolidColor(ContextCompat.getColor(activity!!, R.color.main_color))
				.build()
			unselectedBg = DrawableCreator.Builder()
				.setCornersRadius(ScreenUtil.dip2px(2f).toFloat())
				.setSolidColor(ContextCompat.getColor(activity!!, R.color.transparent))
				.setStrokeColor(ContextCompat.getColor(activity!!, R.color.color_grey_999999))
				.setStrokeWidth(ScreenUtil.dip2px(1f).toFloat())
				.build()
			buttonBg = DrawableCreator.Builder()
				.setCornersRadius(ScreenUtil.dip2px(5f).toFloat())
				.setSolidColor(ContextCompat.getColor(activity!!, R.color.main_color))
				.build()
			// Restores the last chosen payment type, defaulting to 0 (Alipay).
			selectRechargeType(SpHelper.of(activity, "file_settings").getValue("recharge_type", 0) as Int)
			priceList = ArrayList()
			rechargeGrid?.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					if (priceList != null && priceList!!.size > 0) {
						// Always charges the first price entry, not the one marked by first_pay.
						val rechargeRebate = if (priceList != null) priceList!![0] else null
						val money = rechargeRebate?.price ?: 0

						if (rechargeType == 0) {
							startAlipayPay(money.toLong(), rechargeType)
						} else if (rechargeType == 1) {
							// WeChat Pay needs the app installed; otherwise the install prompt is
							// shown instead of an order request.
							if (wxApi != null && wxApi!!.isWXAppInstalled) {
								startWeChatPay(money.toLong(), money)
							} else {
								showInstallWeChatDialog()
							}
						}
					}
				}

			})
		}
		// The config is reloaded every time the view is created, so prices and methods follow the
		// server.
		loadPayConfig()
		return rootView
	}

	override fun onResume() {
		// After a flagged payment success, hides the popup only while no positive first_pay has
		// loaded, reloads the config, and clears the flag so this runs once per success.
		if (PayStatus.paySuccess) {
			if (selectedPrice <= 0) {
				hidePayPop()
			}
			loadPayConfig()
			PayStatus.paySuccess = false
		}
		super.onResume()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	private object NoOpClickListener : View.OnClickListener {
		override fun onClick(v: View?) {
			// 空实现，拦截遮罩层点击，防止穿透
		}
	}

}
