/*
 * Part of the backend stand-in (see BackendServer): wallet and pay routes — balances, the
 * love-to-diamond exchange, the recharge price list, pay orders (Alipay and WeChat) and their
 * verification, wallet records and gift records. An order stays unpaid until a test calls
 * State.markPaid; verifying an unpaid order answers an error.
 */
package backend;

import static backend.BackendServer.obj;

import backend.BackendServer.Fail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PayRoutes {

    private static final int[] PRICES = {6, 30, 98, 298, 998};

    static void register(BackendServer b) {
        State s = b.state;
        b.route("/user/wallet", r -> s.wallet(r.user()));
        // The exchange dialog reads rate as diamonds per love point.
        b.route("/wallet/exchange_rate", r -> s.wallet(r.user()).put("rate", 1.0 / s.rate));
        b.route("/wallet/exchange", r -> {
            State.User me = r.user();
            int bean = Integer.parseInt(r.need("bean"));
            if (bean <= 0 || bean % s.rate != 0) throw new Fail(0, "兑换数量须为" + s.rate + "的整数倍");
            if (me.bean < bean) throw new Fail(-5, "积分不足");
            me.bean -= bean;
            me.coin += bean / s.rate;
            return s.wallet(me);
        });
        b.route("/pay/pay_cfg", r -> {
            State.User me = r.user();
            JSONArray list = new JSONArray();
            for (int p : PRICES) {
                list.put(obj("price", p, "rebate", p >= 98 ? p * s.rate / 10 : 0, "tips", p >= 98 ? "送" + p * s.rate / 10 : "",
                        "txt", p * s.rate + "钻石", "tips_icon", 0, "select", p == PRICES[1]));
            }
            return obj("first_pay", PRICES[1], "rate", s.rate, "price_list", list,
                    "paymethod", new JSONArray().put("wechatpay").put("alipay"), "default_pay", "wechatpay",
                    "pop_desc", "余额：" + me.coin + "钻石", "pop_tips", "充值即时到账", "is_show_exchange_coin", true);
        });
        b.route("/pay/alipay_trade", r -> {
            State.Order o = order(s, r, "alipay");
            return obj("sign_data", "out_trade_no=" + o.id + "&total_fee=" + o.fee, "sign", o.id, "order_id", o.id);
        });
        b.route("/pay/newWxPay", r -> {
            State.Order o = order(s, r, "wechatpay");
            return obj("return_msg", "OK", "appid", "wx-standin", "mch_id", "standin", "prepay_id", o.id,
                    "nonce_str", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", o.id, "order_id", o.id);
        });
        // The client's own request signature takes the "sign" field, so the order is named by the
        // out_trade_no inside the pay result (content) the client hands back.
        b.route("/pay/isverify", r -> {
            State.User me = r.user();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("out_trade_no=\\W*(P\\d+)").matcher(r.need("content"));
            State.Order o = m.find() ? s.orders.get(m.group(1)) : null;
            if (o == null || o.uid != me.uid) throw new Fail(0, "订单不存在");
            if (!o.paid) throw new Fail(0, "订单未支付");
            return s.wallet(me);
        });
        // Wallet records, newest first, by type: recharges (pay), gifts received in love points
        // (get), and all of these with the gifts sent; /user/totalcash lists the cash-outs, in yuan.
        // coin_type 1 is diamonds, 2 love points, 0 yuan; the time is sent as the list shows it.
        BackendServer.Route records = r -> {
            State.User me = r.user();
            String type = r.path.endsWith("totalcash") ? "cash" : r.get("type");
            boolean all = "all".equals(type), pay = all || "pay".equals(type), get = all || "get".equals(type);
            List<Object> list = new ArrayList<>();
            for (State.Order o : s.orders.values()) {
                if (pay && o.uid == me.uid && o.paid) list.add(record(o.coin, 1, "充值", o.time));
            }
            for (State.GiftSent g : s.giftsSent) {
                int v = s.gifts.get(g.giftId).price * g.num;
                String name = s.gifts.get(g.giftId).name;
                if (all && g.from == me.uid) list.add(record(-v, 1, "送出" + name + "x" + g.num, g.time));
                if (get && g.to == me.uid) list.add(record(v, 2, "收到" + name + "x" + g.num, g.time));
            }
            for (long[] c : s.cashOuts) {
                if ("cash".equals(type) && c[0] == me.uid) list.add(record((int) -c[1], 0, "提现", c[2]));
            }
            list.sort((x, y) -> Long.compare(((JSONObject) y).optLong("timeline"), ((JSONObject) x).optLong("timeline")));
            for (Object o : list) ((JSONObject) o).put("timeline", date(((JSONObject) o).getLong("timeline")));
            return BackendServer.array(r.page(list));
        };
        b.route("/user/wallet_record", records);
        b.route("/user/totalcash", records);
        // Gift records: type 1 received, otherwise sent.
        b.route("/account/charge_gift", r -> {
            State.User me = r.user();
            boolean received = "1".equals(r.get("type"));
            List<Object> list = new ArrayList<>();
            for (State.GiftSent g : s.giftsSent) {
                if ((received ? g.to : g.from) != me.uid) continue;
                State.User other = s.users.get(received ? g.from : g.to);
                State.Gift gift = s.gifts.get(g.giftId);
                list.add(0, obj("giftid", gift.id, "gift_name", gift.name, "gift_num", g.num, "price", gift.price, "uid", other.uid,
                        "nickname", other.nickname, "appface", other.appface, "timeline", date(g.time)));
            }
            return BackendServer.array(r.page(list));
        });
    }

    private static Object record(int coin, int type, String msg, long time) {
        return obj("coin", coin, "coin_type", type, "msg", msg, "timeline", time);
    }

    /** A time as the record lists (and the feed) show it. */
    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A new unpaid order for the signed-in user; the diamonds follow from the amount paid. */
    private static State.Order order(State s, BackendServer.Request r, String type) throws Fail {
        State.User me = r.user();
        int fee;
        try {
            fee = (int) Double.parseDouble(r.need("total_fee"));
        } catch (NumberFormatException e) {
            throw new Fail(0, "金额不正确");
        }
        if (fee <= 0) throw new Fail(0, "金额不正确");
        int coin = fee * s.rate + (fee >= 98 ? fee * s.rate / 10 : 0);
        State.Order o = new State.Order("P" + System.currentTimeMillis() + s.nextId(), me.uid, fee, coin, type);
        s.orders.put(o.id, o);
        return o;
    }
}
