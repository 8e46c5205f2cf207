// Stand-in API server for tests and runs: wallet, coin history, orders and their (never made) payments.
package apiserver;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import apiserver.Model.Account;
import apiserver.Model.Order;

/**
 * goodslist, usermoney, coinsdetail (10 a page, newest first; type "1" income, "2" spending),
 * orderinit + orderquery (coin recharges), couponorder (the unpaid voucher packages) +
 * couponorderdetail + couponorderinit, agencyorder (organisation-course fees) + agencyquery (fees
 * and voucher packages).
 * The init endpoints answer what the payment SDKs are given (an Alipay order string or the
 * WeChat pay parameters); the orders stay unpaid, so the query endpoints refuse them until a
 * test calls Store.markPaid.
 */
public final class WalletApi {

    /** Rows of one coin-history page. */
    public static final int PAGE_SIZE = 10;
    /** The WeChat app id and merchant the stand-in orders name. */
    static final String WX_APP_ID = "wx0000000000000000";
    static final String WX_PARTNER = "1900000000";

    private WalletApi() {
    }

    public static void register(Map<String, Handler> handlers, Store store) {
        handlers.put("goodslist", r -> goodsList(r, store));
        handlers.put("usermoney", r -> AccountApi.money(store, r.requireUser()));
        handlers.put("coinsdetail", r -> coinsDetail(r, store));
        handlers.put("orderinit", r -> orderInit(r, store));
        handlers.put("orderquery", r -> query(r, store, "goods"));
        handlers.put("couponorder", r -> couponOrders(r, store));
        handlers.put("couponorderdetail", r -> couponOrderDetail(r, store));
        handlers.put("couponorderinit", r -> payOrder(r, store, "coupon"));
        handlers.put("agencyorder", r -> payOrder(r, store, "agency"));
        // The app checks a paid voucher package here too (OrderPresenter.queryMoney).
        handlers.put("agencyquery", r -> query(r, store, "agency", "coupon"));
    }

    /** The recharge goods (the same for the full page_id "2" and the compact "1" sheet). */
    static Map<String, Object> goodsList(Request r, Store s) throws ApiError {
        r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.Goods g : s.goods) {
            long gift = Long.parseLong(g.gift_coin);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("name", g.title);
            m.put("price", g.price);
            m.put("give_num", gift > 0 ? "赠送" + gift + "魔豆" : "");
            m.put("desp", "到账<font color='#47BBB0'>" + (Long.parseLong(g.coin) + gift) + "</font>魔豆");
            m.put("is_hot", g.is_hot);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goods_list", list);
        return d;
    }

    static Map<String, Object> coinsDetail(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        String type = r.param("type", "");
        int page = Math.max(1, r.intParam("page", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Model.CoinRecord> records = new ArrayList<>(s.coinRecords);
        Collections.reverse(records);
        for (Model.CoinRecord c : records) {
            String t = c.coins < 0 ? "2" : "1";
            if (c.userid.equals(a.userid) && (type.isEmpty() || type.equals(t))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", c.title);
                m.put("coins", Long.toString(c.coins));
                m.put("addtime", Long.toString(c.addtime));
                m.put("type", t);
                rows.add(m);
            }
        }
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return Handler.list(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
    }

    /** A coin recharge of one goods item: a new unpaid order and what the chosen SDK needs. */
    static Map<String, Object> orderInit(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        String payWay = payWay(r);
        String goodsId = r.require("goods_id");
        Model.Goods goods = null;
        for (Model.Goods g : s.goods) {
            if (g.id.equals(goodsId)) {
                goods = g;
            }
        }
        if (goods == null) {
            throw ApiError.refuse("充值套餐不存在");
        }
        checkAmount(r, goods.price);
        long coins = Long.parseLong(goods.coin) + Long.parseLong(goods.gift_coin);
        Order o = s.newOrder("goods", a.userid, goods.price, coins, "充值" + coins + "魔豆");
        o.pay_way = payWay;
        return olderData(o);
    }

    /** Pays an existing voucher package or organisation-course fee of the user. */
    static Map<String, Object> payOrder(Request r, Store s, String kind) throws ApiError {
        Account a = r.requireUser();
        String payWay = payWay(r);
        Order o = unpaid(s, r.require("order_sn"), kind, a);
        checkAmount(r, o.amount);
        o.pay_way = payWay;
        return olderData(o);
    }

    /** The user's balance once the order (of one of these kinds) is paid; an unpaid order is refused. */
    static Map<String, Object> query(Request r, Store s, String... kinds) throws ApiError {
        Account a = r.requireUser();
        String orderSn = r.require("order_sn");
        Order o = null;
        for (String kind : kinds) {
            o = o != null ? o : s.order(orderSn, kind, a.userid);
        }
        if (o == null) {
            throw ApiError.refuse("订单不存在");
        }
        o.queries++;
        if (!o.paid) {
            throw ApiError.refuse("订单未支付");
        }
        return AccountApi.money(s, a);
    }

    /** The user's unpaid voucher packages. */
    static Map<String, Object> couponOrders(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if ("coupon".equals(o.kind) && o.userid.equals(a.userid) && !o.paid) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order_sn", o.order_sn);
                m.put("z_num", o.z_num);
                m.put("p_num", o.p_num);
                m.put("desp", o.desp);
                m.put("type", o.type);
                list.add(m);
            }
        }
        return Handler.list(list);
    }

    static Map<String, Object> couponOrderDetail(Request r, Store s) throws ApiError {
        Account a = r.requireUser();
        Order o = unpaid(s, r.require("order_sn"), "coupon", a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("order_sn", o.order_sn);
        d.put("price", o.amount);
        d.put("type", o.type);
        d.put("z_teacher", o.z_teacher);
        d.put("z_num", o.z_num);
        d.put("p_teacher", o.p_teacher);
        d.put("p_num", o.p_num);
        return d;
    }

    private static Order unpaid(Store s, String orderSn, String kind, Account a) throws ApiError {
        Order o = s.order(orderSn, kind, a.userid);
        if (o == null) {
            throw ApiError.refuse("订单不存在");
        }
        if (o.paid) {
            throw ApiError.refuse("订单已支付");
        }
        return o;
    }

    private static String payWay(Request r) throws ApiError {
        String payWay = r.require("pay_way");
        if (!"1".equals(payWay) && !"2".equals(payWay)) {
            throw ApiError.refuse("不支持的支付方式");
        }
        return payWay;
    }

    /** A sent amount must be the order's price. */
    private static void checkAmount(Request r, String price) throws ApiError {
        String amount = r.param("amount", "");
        try {
            if (!amount.isEmpty() && new BigDecimal(amount).compareTo(new BigDecimal(price)) != 0) {
                throw ApiError.refuse("支付金额与订单金额不符");
            }
        } catch (NumberFormatException e) {
            throw ApiError.refuse("支付金额与订单金额不符");
        }
    }

    /** The app's OlderData: the order and the Alipay order string or the WeChat pay parameters. */
    private static Map<String, Object> olderData(Order o) {
        Map<String, Object> d = new LinkedHashMap<>();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_sn", o.order_sn);
        d.put("order", order);
        if ("1".equals(o.pay_way)) {
            // The string carries sign_type but no sign, so it only mimics an Alipay order string;
            // a real one is signed, and the Alipay SDK needs that signature to start a payment.
            d.put("alipay_stirng", "out_trade_no=" + o.order_sn + "&total_amount=" + o.amount
                    + "&subject=" + o.title + "&sign_type=RSA2");
        } else {
            Map<String, Object> wx = new LinkedHashMap<>();
            wx.put("appid", WX_APP_ID);
            wx.put("partnerid", WX_PARTNER);
            wx.put("prepayid", "wx" + o.order_sn);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> e : wx.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // The sign is an MD5 of the fields in insertion order, with a trailing "&" and no
            // merchant key. WeChat Pay instead signs the fields sorted by key name with "&key="
            // and the merchant key appended, so the WeChat SDK would not accept these parameters.
            wx.put("sign", md5(text.toString()).toUpperCase());
            d.put("wechat_params", wx);
        }
        return d;
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
