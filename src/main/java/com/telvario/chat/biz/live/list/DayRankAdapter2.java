package com.telvario.chat.biz.live.list;

import android.app.Activity;

import com.telvario.chat.bean.CouponHttpResponse;

import java.util.List;

/**
 * Day page of the consumption ranking: rows as in DayRankAdapter, valued in diamonds spent.
 */
public class DayRankAdapter2 extends DayRankAdapter {

    public DayRankAdapter2(List<CouponHttpResponse.CouponClass> ranks, Activity activity) {
        super(ranks, activity);
    }

    @Override
    protected String valueText(CouponHttpResponse.CouponClass data) {
        return "消费 <font color='#ff5a21'>" + data.getValue() + "</font> 钻石";
    }
}
