/*
 * Quotes, places and lists orders in memory, and changes stock and sale counts directly on the
 * catalog's goods objects. An order leaves state 10 only in three ways: pay_new pays it from the
 * refill-card or pre-deposit balance, it is created as 20 for cash on delivery, or it is
 * cancelled. An Alipay or WeChat request built by pay_new is never answered by either service, so
 * those orders stay waiting for payment. No method here ships an order, so state 30 exists only on
 * seeded orders, and receive moves those to 40.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.TradeKit.obj;
import static shopserver.TradeKit.str;

/**
 * Checkout and orders: member_buy (preview, submit, address change, balance checks), member_order and
 * member_order_vr (lists and actions), member_payment (pay_new: pays from the balances, or builds the
 * Alipay / WeChat request, which stays unpaid here).
 * Order states: 0 cancelled, 10 wait pay, 20 paid (wait ship; virtual: wait use), 30 shipped (wait receive;
 * pickup orders: wait take), 40 done. One order per store (one per goods line for virtual goods); the orders
 * of one submit share a pay_sn and are listed as one group.
 */
public class OrderApi {
    static final int NEW = 10;
    static final int PAID = 20;
    static final int SHIPPED = 30;
    static final int DONE = 40;
    static final int CANCELLED = 0;

    final ShopServer server;
    final List<Order> orders = new ArrayList<>();
    /** freight_hash / offpay_hash / vat_hash tokens handed out by the preview → what they stand for. */
    private final Map<String, Map<String, Object>> hashes = new HashMap<>();
    private int lastOrderId;
    private int lastSn;

    /** One goods line of a quote or an order. */
    static class Line {
        String cartId;
        String goodsId;
        String storeId;
        String name;
        String image;
        String spec;
        long price;
        int num;
        long freight;
        boolean virtual;
    }

    static class Order {
        String order_id;
        String order_sn;
        String pay_sn;
        String member_id;
        String store_id;
        String store_name;
        boolean virtual;
        boolean pickup;
        boolean offline;
        boolean deleted;
        boolean lock;
        int state;
        int evaluation_state;
        int evaluation_again_state;
        long goodsCents;
        long shippingCents;
        long amountCents;
        long pdCents;
        long rcbCents;
        String payment_code = "online";
        long addTime;
        long paymentTime;
        long finishTime;
        String shipping_code = "";
        String express_name = "";
        List<String> deliverInfo = new ArrayList<>();
        String reciver_name = "";
        String reciver_phone = "";
        String reciver_addr = "";
        String invoice = "";
        List<Line> lines = new ArrayList<>();
        List<String> vrCodes = new ArrayList<>();
    }

    /** A store's part of a quote. */
    static class StoreQuote {
        String storeId;
        String storeName;
        boolean offpay;
        final List<Line> lines = new ArrayList<>();
        long goodsCents;
        long physicalCents;
        long freightCents;
    }

    /** What a list of cart lines / goods costs for a member. */
    static class Quote {
        final LinkedHashMap<String, StoreQuote> stores = new LinkedHashMap<>();
        String discount;
        long amountCents;
        boolean hasVirtual;
        boolean offpay;
    }

    OrderApi(ShopServer s) {
        server = s;
        seedOrders();
        TradeKit.route(s, "member_buy", "buy_step1", this::buyStep1);
        TradeKit.route(s, "member_buy", "buy_step2", this::buyStep2);
        TradeKit.route(s, "member_buy", "change_address", this::changeAddress);
        TradeKit.route(s, "member_buy", "check_amount", this::checkAmount);
        TradeKit.route(s, "member_buy", "check_pd_pwd", this::checkPdPwd);
        TradeKit.route(s, "member_buy", "pay", this::payInfo);
        TradeKit.route(s, "member_order", "order_list", r -> list(r, false));
        TradeKit.route(s, "member_order", "order_cancel", this::cancel);
        TradeKit.route(s, "member_order", "order_receive", this::receive);
        TradeKit.route(s, "member_order", "order_delete", this::delete);
        TradeKit.route(s, "member_order", "search_deliver", this::searchDeliver);
        TradeKit.route(s, "member_order_vr", "order_list", r -> list(r, true));
        TradeKit.route(s, "member_payment", "pay_new", this::payNew);
    }

    // ---- goods helpers (the cart uses them too) ----

    /** "尺寸:S", or "" for goods without a spec. */
    static String spec(JsonObject g) {
        return str(g, "spec_label").isEmpty() ? "" : str(g, "spec_name") + ":" + str(g, "spec_label");
    }

    /** Whether a flash sale runs for the goods now. */
    boolean robbuy(JsonObject g) {
        return server.catalog.runningSale(str(g, "goods_id")) != null;
    }

    /** The price a buyer pays now, in cents. */
    long price(JsonObject g) {
        return TradeKit.cents(server.catalog.salePrice(str(g, "goods_id")));
    }

    /** The store's free-freight threshold ("99.00") from the trade seed, or "". */
    String freeFreightOver(String storeId) {
        JsonElement e = server.memberApi.tradeSeed.getAsJsonObject("free_freight") == null ? null
                : server.memberApi.tradeSeed.getAsJsonObject("free_freight").get(storeId);
        return e == null ? "" : e.getAsString();
    }

    static long discounted(long cents, String discount) {
        return BigDecimal.valueOf(cents).multiply(new BigDecimal(discount))
                .divide(BigDecimal.TEN, 0, RoundingMode.HALF_UP).longValue();
    }

    private Line line(JsonObject g, int num, long price) {
        Line l = new Line();
        l.goodsId = str(g, "goods_id");
        l.storeId = str(g, "store_id");
        l.name = str(g, "goods_name");
        l.image = str(g, "goods_image");
        l.spec = spec(g);
        l.price = price;
        l.num = num;
        l.freight = Math.max(0, TradeKit.cents(str(g, "goods_freight").isEmpty() ? "0" : str(g, "goods_freight")));
        l.virtual = "1".equals(str(g, "is_virtual"));
        return l;
    }

    // ---- quoting ----

    /** Prices "id|num,id|num": cart line ids when ifcart, goods ids otherwise. */
    Quote quote(Member m, String items, boolean ifcart) throws Refusal {
        if (items.trim().isEmpty()) {
            throw new Refusal("请选择要购买的商品");
        }
        List<Line> lines = new ArrayList<>();
        for (String item : items.split(",")) {
            String[] p = item.split("\\|");
            String id = p[0].trim();
            int num;
            String goodsId;
            if (ifcart) {
                Member.CartLine c = server.carts.line(m, id);
                if (c == null) {
                    throw new Refusal("购物车中没有该商品");
                }
                goodsId = c.goods_id;
                num = c.num;
            } else {
                goodsId = id;
                try {
                    num = p.length > 1 ? Integer.parseInt(p[1].trim()) : 1;
                } catch (NumberFormatException e) {
                    num = 0;
                }
            }
            if (num < 1) {
                throw new Refusal("购买数量错误");
            }
            JsonObject g = server.carts.goods(goodsId);
            CartApi.checkStorage(g, num);
            Line l = line(g, num, price(g));
            l.cartId = ifcart ? id : goodsId;
            lines.add(l);
        }
        return price(m, lines);
    }

    /** Groups the lines by store and works out freight and amounts with the member's discount. */
    Quote price(Member m, List<Line> lines) {
        Quote q = new Quote();
        q.discount = server.memberApi.discount(m);
        q.offpay = true;
        for (Line l : lines) {
            StoreQuote sq = q.stores.get(l.storeId);
            if (sq == null) {
                sq = new StoreQuote();
                sq.storeId = l.storeId;
                JsonObject store = server.catalog.store(l.storeId);
                sq.storeName = str(store, "store_name");
                sq.offpay = "1".equals(str(store, "allow_offpay"));
                q.stores.put(l.storeId, sq);
            }
            sq.lines.add(l);
            sq.goodsCents += l.price * l.num;
            if (l.virtual) {
                q.hasVirtual = true;
            } else {
                sq.physicalCents += l.price * l.num;
            }
        }
        for (StoreQuote sq : q.stores.values()) {
            boolean physical = false;
            long freight = 0;
            for (Line l : sq.lines) {
                if (l.virtual) {
                    q.amountCents += discounted(l.price * l.num, q.discount);
                } else {
                    physical = true;
                    freight = Math.max(freight, l.freight);
                }
            }
            String over = freeFreightOver(sq.storeId);
            if (!over.isEmpty() && sq.physicalCents >= TradeKit.cents(over)) {
                freight = 0;
            }
            sq.freightCents = physical ? freight : 0;
            if (physical) {
                q.amountCents += discounted(sq.physicalCents, q.discount) + sq.freightCents;
            }
            q.offpay &= sq.offpay;
        }
        q.offpay &= !q.hasVirtual;
        return q;
    }

    private String token(Member m, Object... kv) {
        String t = TradeKit.hex(12);
        Map<String, Object> data = obj(kv);
        data.put("member_id", m.member_id);
        hashes.put(t, data);
        return t;
    }

    private Map<String, Object> tokenOf(Member m, String t) {
        Map<String, Object> data = hashes.get(t);
        return data != null && m.member_id.equals(data.get("member_id")) ? data : null;
    }

    private List<String> offpayCities() {
        return TradeKit.strings(TradeKit.arr(server.memberApi.tradeSeed, "offpay_city_ids"));
    }

    /** Freight per store and whether cash on delivery is allowed to this city. */
    private Map<String, Object> addressApi(Member m, boolean offpay, Map<String, String> freights, String cityId) {
        boolean allow = offpay && offpayCities().contains(cityId);
        Map<String, Object> batch = new LinkedHashMap<>();
        for (String storeId : freights.keySet()) {
            batch.put(storeId, allow);
        }
        return obj("state", "success", "content", freights, "allow_offpay", allow ? "1" : "0",
                "offpay_hash", token(m, "allow", allow, "city_id", cityId),
                "offpay_hash_batch", token(m, "allow", batch, "city_id", cityId));
    }

    private static Map<String, String> freights(Quote q) {
        Map<String, String> f = new LinkedHashMap<>();
        for (StoreQuote sq : q.stores.values()) {
            f.put(sq.storeId, TradeKit.yuan(sq.freightCents));
        }
        return f;
    }

    // ---- member_buy ----

    private Object buyStep1(Req r) throws Refusal {
        Member m = r.member();
        Quote q = quote(m, r.p("cart_id"), "1".equals(r.p("ifcart")));
        Map<String, Object> stores = new LinkedHashMap<>();
        for (StoreQuote sq : q.stores.values()) {
            List<Object> goods = new ArrayList<>();
            for (Line l : sq.lines) {
                goods.add(obj("cart_id", l.cartId, "goods_id", l.goodsId, "store_id", l.storeId,
                        "goods_name", l.name, "goods_price", TradeKit.yuan(l.price), "goods_num", String.valueOf(l.num),
                        "goods_total", TradeKit.yuan(l.price * l.num), "goods_image_url", server.image(l.image),
                        "goods_spec", l.spec, "is_virtual", l.virtual ? "1" : "0"));
            }
            String over = freeFreightOver(sq.storeId);
            String message = over.isEmpty() ? ""
                    : sq.physicalCents >= TradeKit.cents(over) ? "已满" + over + "元，免运费" : "满" + over + "元免运费";
            stores.put(sq.storeId, obj("store_id", sq.storeId, "store_name", sq.storeName, "goods_list", goods,
                    "store_goods_total", TradeKit.yuan(sq.goodsCents), "freight", TradeKit.yuan(sq.freightCents),
                    "freight_message", message));
        }
        Member.Address a = server.addresses.defaultAddress(m);
        Map<String, Object> inv = obj("inv_id", "", "content", "不需要发票");
        if (!m.invoices.isEmpty()) {
            Map<String, Object> i = m.invoices.get(0);
            inv = obj("inv_id", i.get("inv_id"), "content", i.get("inv_title") + " " + i.get("inv_content"));
        }
        Map<String, String> freights = freights(q);
        return obj("store_cart_list", stores,
                "order_amount", TradeKit.yuan(q.amountCents),
                "address_info", a == null ? new ArrayList<>() : a.json(),
                "address_api", a == null ? "" : addressApi(m, q.offpay, freights, a.city_id),
                "ifshow_offpay", q.offpay,
                "inv_info", inv,
                "preferential_value", q.discount,
                "member_pd", TradeKit.yuan(m.pdCents),
                "member_rcb", TradeKit.yuan(m.rcbCents),
                "freight_hash", token(m, "offpay", q.offpay, "freights", freights),
                "vat_hash", token(m, "vat", false));
    }

    private Object changeAddress(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Object> f = tokenOf(m, r.p("freight_hash"));
        if (f == null) {
            throw new Refusal("参数错误");
        }
        if (server.catalog.areaName(r.p("city_id")).isEmpty() || server.catalog.areaName(r.p("area_id")).isEmpty()) {
            throw new Refusal("请选择正确的收货地区");
        }
        @SuppressWarnings("unchecked")
        Map<String, String> freights = (Map<String, String>) f.get("freights");
        return addressApi(m, (Boolean) f.get("offpay"), freights, r.p("city_id"));
    }

    /** Before paying from the balances: a pay password is set and the chosen balances cover the order. */
    private Object checkAmount(Req r) throws Refusal {
        Member m = r.member();
        Quote q = quote(m, r.p("cart_id"), "1".equals(r.p("ifcart")));
        boolean rcb = "1".equals(r.p("rcb_pay"));
        boolean pd = "1".equals(r.p("pd_pay"));
        if (!rcb && !pd) {
            throw new Refusal("请选择支付方式");
        }
        if (m.paypwd.isEmpty()) {
            throw new Refusal("请先设置支付密码");
        }
        long fromRcb = rcb ? Math.min(m.rcbCents, q.amountCents) : 0;
        long fromPd = pd ? Math.min(m.pdCents, q.amountCents - fromRcb) : 0;
        if (fromRcb + fromPd < q.amountCents) {
            throw new Refusal("余额不足，请先充值或选择其他支付方式");
        }
        return obj("order_amount", TradeKit.yuan(q.amountCents), "rcb_amount", TradeKit.yuan(fromRcb),
                "pd_amount", TradeKit.yuan(fromPd));
    }

    private static void checkPayPassword(Member m, String password) throws Refusal {
        if (m.paypwd.isEmpty()) {
            throw new Refusal("请先设置支付密码");
        }
        if (!m.paypwd.equals(password)) {
            throw new Refusal("支付密码错误");
        }
    }

    private Object checkPdPwd(Req r) throws Refusal {
        checkPayPassword(r.member(), r.p("password"));
        return "1";
    }

    /** Makes the orders (one per store, one per virtual goods line) under one new pay_sn. */
    private Object buyStep2(Req r) throws Refusal {
        Member m = r.member();
        boolean ifcart = "1".equals(r.p("ifcart"));
        Quote q = quote(m, r.p("cart_id"), ifcart);
        Member.Address a = server.addresses.address(m, r.p("address_id"));
        if (a == null) {
            throw new Refusal("请选择收货地址");
        }
        String payName = r.p("pay_name");
        if (!payName.equals("online") && !payName.equals("offline")) {
            throw new Refusal("付款方式错误");
        }
        boolean offline = payName.equals("offline");
        if (offline) {
            Map<String, Object> t = tokenOf(m, r.p("offpay_hash"));
            if (!q.offpay || t == null || !Boolean.TRUE.equals(t.get("allow")) || !a.city_id.equals(t.get("city_id"))) {
                throw new Refusal("所选地址不支持货到付款");
            }
        }
        if (!r.p("vat_hash").isEmpty() && tokenOf(m, r.p("vat_hash")) == null) {
            throw new Refusal("参数错误");
        }
        String invoice = "";
        if (!r.p("invoice_id").isEmpty()) {
            Map<String, Object> inv = server.addresses.invoice(m, r.p("invoice_id"));
            if (inv == null) {
                throw new Refusal("发票信息不存在");
            }
            invoice = inv.get("inv_title") + " " + inv.get("inv_content");
        }
        String paySn = newSn();
        long now = System.currentTimeMillis();
        for (StoreQuote sq : q.stores.values()) {
            List<Line> physical = new ArrayList<>();
            for (Line l : sq.lines) {
                if (l.virtual) {
                    List<Line> one = new ArrayList<>();
                    one.add(l);
                    addOrder(m, paySn, sq, one, 0, q.discount, true, false, now, a, invoice);
                } else {
                    physical.add(l);
                }
            }
            if (!physical.isEmpty()) {
                addOrder(m, paySn, sq, physical, sq.freightCents, q.discount, false, offline, now, a, invoice);
            }
            for (Line l : sq.lines) {
                JsonObject g = server.catalog.goods(l.goodsId);
                g.addProperty("goods_storage", TradeKit.num(g, "goods_storage", 0) - l.num);
                g.addProperty("goods_salenum", TradeKit.num(g, "goods_salenum", 0) + l.num);
            }
        }
        if (ifcart) {
            for (StoreQuote sq : q.stores.values()) {
                for (Line l : sq.lines) {
                    m.cart.remove(server.carts.line(m, l.cartId));
                }
            }
        }
        return obj("pay_sn", paySn, "payment_code", payName);
    }

    private String newSn() {
        return TradeKit.day(System.currentTimeMillis()) + String.format("%08d", ++lastSn);
    }

    private Order addOrder(Member m, String paySn, StoreQuote sq, List<Line> lines, long freight, String discount,
                           boolean virtual, boolean offline, long when, Member.Address a, String invoice) {
        Order o = new Order();
        o.order_id = String.valueOf(++lastOrderId);
        o.order_sn = newSn();
        o.pay_sn = paySn;
        o.member_id = m.member_id;
        o.store_id = sq.storeId;
        o.store_name = sq.storeName;
        o.virtual = virtual;
        o.offline = offline;
        o.lines = lines;
        for (Line l : lines) {
            o.goodsCents += l.price * l.num;
        }
        o.shippingCents = freight;
        o.amountCents = discounted(o.goodsCents, discount) + freight;
        o.addTime = when;
        o.state = offline ? PAID : NEW;
        o.payment_code = offline ? "offline" : "online";
        if (a != null) {
            o.reciver_name = a.true_name;
            o.reciver_phone = a.mob_phone;
            o.reciver_addr = a.area_info + " " + a.address;
        }
        o.invoice = invoice;
        orders.add(o);
        return o;
    }

    /** The member's orders of a pay_sn that still wait for payment. */
    private List<Order> unpaid(Member m, String paySn) throws Refusal {
        List<Order> due = new ArrayList<>();
        boolean any = false;
        for (Order o : orders) {
            if (o.member_id.equals(m.member_id) && o.pay_sn.equals(paySn) && !o.deleted) {
                any = true;
                if (o.state == NEW) {
                    due.add(o);
                }
            }
        }
        if (due.isEmpty()) {
            throw new Refusal(any ? "该订单已支付或已取消" : "订单不存在");
        }
        return due;
    }

    private static long due(List<Order> os) {
        long sum = 0;
        for (Order o : os) {
            sum += o.amountCents - o.pdCents - o.rcbCents;
        }
        return sum;
    }

    private Object payInfo(Req r) throws Refusal {
        Member m = r.member();
        List<Order> due = unpaid(m, r.p("pay_sn"));
        List<Object> payments = new ArrayList<>();
        payments.add(obj("payment_code", "alipay", "payment_name", "支付宝"));
        payments.add(obj("payment_code", "wxpay_app", "payment_name", "微信支付"));
        return obj("pay_info", obj("pay_sn", r.p("pay_sn"), "pay_amount", TradeKit.yuan(due(due)),
                "member_available_pd", TradeKit.yuan(m.pdCents), "member_available_rcb", TradeKit.yuan(m.rcbCents),
                "member_paypwd", !m.paypwd.isEmpty()), "payment_list", payments);
    }

    /** Marks an order paid; virtual orders get their redeem codes. */
    private void markPaid(Order o, String paymentCode, long when) {
        o.state = PAID;
        o.payment_code = paymentCode;
        o.paymentTime = when;
        if (o.virtual) {
            for (Line l : o.lines) {
                for (int i = 0; i < l.num; i++) {
                    o.vrCodes.add(TradeKit.digits(12));
                }
            }
        }
    }

    /**
     * rcb_pay / pd_pay "1": pays the whole pay_sn from the refill-card balance first, then the pre-deposit
     * (pay password checked). Otherwise builds the request for payment_code alipay / wxpay_app.
     */
    private Object payNew(Req r) throws Refusal {
        Member m = r.member();
        String paySn = r.p("pay_sn");
        List<Order> due = unpaid(m, paySn);
        long need = due(due);
        boolean rcb = "1".equals(r.p("rcb_pay"));
        boolean pd = "1".equals(r.p("pd_pay"));
        if (rcb || pd) {
            checkPayPassword(m, r.p("password"));
            if ((rcb ? m.rcbCents : 0) + (pd ? m.pdCents : 0) < need) {
                throw new Refusal("余额不足，请先充值或选择其他支付方式");
            }
            long now = System.currentTimeMillis();
            for (Order o : due) {
                long rest = o.amountCents - o.pdCents - o.rcbCents;
                long fromRcb = rcb ? Math.min(m.rcbCents, rest) : 0;
                long fromPd = rest - fromRcb;
                if (fromRcb > 0) {
                    m.rcbCents -= fromRcb;
                    o.rcbCents += fromRcb;
                }
                if (fromPd > 0) {
                    server.money.pdPay(m, fromPd, "下单，支付预存款:订单号 " + o.order_sn, now);
                    o.pdCents += fromPd;
                }
                markPaid(o, fromPd > 0 ? "predeposit" : "rcb", now);
            }
            return raw(obj("code", 200, "type", "predeposit",
                    "datas", obj("pay_sn", paySn, "pay_amount", TradeKit.yuan(0))));
        }
        String subject = due.get(0).store_name + "订单";
        // Both requests come from MoneyApi, signed with this server's own RSA key or carrying a
        // locally made prepay id, so neither service accepts them and these orders stay in state
        // 10.
        switch (r.p("payment_code")) {
            case "alipay":
                return raw(obj("code", 200, "type", "alipay", "alipay", server.money.alipayOrder(paySn, need, subject),
                        "datas", obj("pay_sn", paySn, "pay_amount", TradeKit.yuan(need))));
            case "wxpay_app":
                Map<String, Object> wx = server.money.wxpayRequest(paySn, need);
                wx.put("pay_sn", paySn);
                wx.put("pay_amount", TradeKit.yuan(need));
                return raw(obj("code", 200, "type", "wxpay_app", "datas", wx));
            default:
                throw new Refusal("支付方式错误");
        }
    }

    /** An answer with members beside code and datas (pay_new puts type and alipay at the top). */
    ShopServer.Raw raw(Map<String, Object> body) {
        return new ShopServer.Raw(server.gson.toJson(body), "application/json; charset=utf-8");
    }

    // ---- lists ----

    static String stateDesc(Order o) {
        switch (o.state) {
            case CANCELLED:
                return "已取消";
            case NEW:
                return "待付款";
            case PAID:
                return o.virtual ? "待使用" : o.pickup ? "待自提" : "待发货";
            case SHIPPED:
                return o.pickup ? "待自提" : "待收货";
            default:
                return "交易完成";
        }
    }

    private static boolean matches(Order o, String stateType) {
        switch (stateType) {
            case "state_new":
                return o.state == NEW;
            case "state_pay":
                return o.state == PAID && !o.virtual && !o.pickup;
            case "state_send":
                return o.virtual ? o.state == PAID : o.state == SHIPPED && !o.pickup;
            case "state_notakes":
                return o.pickup && (o.state == PAID || o.state == SHIPPED);
            case "state_success":
                return o.state == DONE;
            case "state_noeval":
                return o.state == DONE && o.evaluation_state == 0;
            case "state_cancel":
                return o.state == CANCELLED;
            default:
                return true;
        }
    }

    Map<String, Object> json(Order o) {
        List<Object> goods = new ArrayList<>();
        for (Line l : o.lines) {
            goods.add(obj("goods_id", l.goodsId, "goods_name", l.name, "goods_price", TradeKit.yuan(l.price),
                    "goods_num", String.valueOf(l.num), "goods_image_url", server.image(l.image), "goods_spec", l.spec));
        }
        return obj("order_id", o.order_id, "order_sn", o.order_sn, "pay_sn", o.pay_sn,
                "store_id", o.store_id, "store_name", o.store_name, "add_time", TradeKit.time(o.addTime),
                "payment_code", o.payment_code, "payment_name", paymentName(o.payment_code),
                "order_state", String.valueOf(o.state), "state_desc", stateDesc(o),
                "goods_amount", TradeKit.yuan(o.goodsCents), "order_amount", TradeKit.yuan(o.amountCents),
                "shipping_fee", TradeKit.yuan(o.shippingCents), "pd_amount", TradeKit.yuan(o.pdCents),
                "rcb_amount", TradeKit.yuan(o.rcbCents), "points_number", "0", "points_money", "0.00",
                "evaluation_state", String.valueOf(o.evaluation_state),
                "reciver_name", o.reciver_name, "reciver_phone", o.reciver_phone, "reciver_addr", o.reciver_addr,
                "invoice", o.invoice, "shipping_code", o.shipping_code, "vr_codes", new ArrayList<>(o.vrCodes),
                "if_cancel", o.state == NEW || (o.state == PAID && o.offline && !o.virtual),
                "if_receive", o.state == SHIPPED && !o.pickup && !o.lock,
                "if_lock", o.lock,
                "if_deliver", !o.virtual && (o.state == SHIPPED || o.state == DONE) && !o.shipping_code.isEmpty(),
                "if_evaluation", o.state == DONE && o.evaluation_state == 0,
                "if_evaluation_again", o.state == DONE && o.evaluation_state == 1 && o.evaluation_again_state == 0,
                "if_delete", o.state == CANCELLED || o.state == DONE,
                "extend_order_goods", goods);
    }

    static String paymentName(String code) {
        switch (code) {
            case "offline":
                return "货到付款";
            case "predeposit":
                return "预存款";
            case "rcb":
                return "充值卡";
            case "alipay":
                return "支付宝";
            case "wxpay_app":
                return "微信支付";
            default:
                return "在线付款";
        }
    }

    /** state_type filters, order_key searches order numbers and goods names; groups are paged (page, curpage). */
    private Object list(Req r, boolean virtual) throws Refusal {
        Member m = r.member();
        String key = r.p("order_key").trim();
        List<Order> mine = new ArrayList<>();
        for (Order o : orders) {
            if (o.member_id.equals(m.member_id) && o.virtual == virtual && !o.deleted && matches(o, r.p("state_type"))
                    && (key.isEmpty() || hasKey(o, key))) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingLong((Order o) -> o.addTime).thenComparingInt(o -> Integer.parseInt(o.order_id)).reversed());
        LinkedHashMap<String, List<Order>> groups = new LinkedHashMap<>();
        for (Order o : mine) {
            groups.computeIfAbsent(virtual ? o.order_id : o.pay_sn, k -> new ArrayList<>()).add(o);
        }
        List<Object> out = new ArrayList<>();
        for (List<Order> g : TradeKit.page(new ArrayList<>(groups.values()), r)) {
            List<Object> list = new ArrayList<>();
            long sum = 0;
            for (Order o : g) {
                list.add(json(o));
                sum += o.amountCents;
            }
            out.add(obj("pay_sn", g.get(0).pay_sn, "add_time", TradeKit.time(g.get(0).addTime),
                    "pay_amount", TradeKit.yuan(sum), "order_list", list));
        }
        return obj("order_group_list", out);
    }

    private static boolean hasKey(Order o, String key) {
        if (o.order_sn.contains(key)) {
            return true;
        }
        for (Line l : o.lines) {
            if (l.name.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** Counts for the member centre (physical orders). */
    Map<String, Object> counts(Member m) {
        int nopay = 0;
        int noreceipt = 0;
        int notakes = 0;
        int noeval = 0;
        int refund = 0;
        for (Order o : orders) {
            if (!o.member_id.equals(m.member_id) || o.deleted || o.virtual) {
                continue;
            }
            nopay += o.state == NEW ? 1 : 0;
            noreceipt += matches(o, "state_send") ? 1 : 0;
            notakes += matches(o, "state_notakes") ? 1 : 0;
            noeval += matches(o, "state_noeval") ? 1 : 0;
            refund += o.lock ? 1 : 0;
        }
        return obj("order_nopay_count", String.valueOf(nopay), "order_noreceipt_count", String.valueOf(noreceipt),
                "order_notakes_count", String.valueOf(notakes), "order_noeval_count", String.valueOf(noeval),
                "return", String.valueOf(refund));
    }

    // ---- actions ----

    /** The member's order with this id, refused when there is none; virtual ones too, since the app cancels and
     *  deletes them through member_order as well (order ids are shared by both kinds). */
    private Order own(Req r, Member m) throws Refusal {
        for (Order o : orders) {
            if (o.order_id.equals(r.p("order_id")) && o.member_id.equals(m.member_id) && !o.deleted) {
                return o;
            }
        }
        throw new Refusal("订单不存在");
    }

    private Object cancel(Req r) throws Refusal {
        Member m = r.member();
        Order o = own(r, m);
        if (!(o.state == NEW || (o.state == PAID && o.offline))) {
            throw new Refusal("当前订单状态不能取消");
        }
        o.state = CANCELLED;
        o.finishTime = System.currentTimeMillis();
        for (Line l : o.lines) {
            JsonObject g = server.catalog.goods(l.goodsId);
            if (g != null) {
                g.addProperty("goods_storage", TradeKit.num(g, "goods_storage", 0) + l.num);
                g.addProperty("goods_salenum", Math.max(0, TradeKit.num(g, "goods_salenum", 0) - l.num));
            }
        }
        return "1";
    }

    /** Done: the buyer gets points for the amount paid (seed "order_points_rate" points per yuan). */
    private Object receive(Req r) throws Refusal {
        Member m = r.member();
        Order o = own(r, m);
        if (o.state != SHIPPED || o.pickup || o.lock) {
            throw new Refusal("当前订单状态不能确认收货");
        }
        o.state = DONE;
        o.finishTime = System.currentTimeMillis();
        int points = (int) (o.amountCents / 100 * TradeKit.num(server.memberApi.tradeSeed, "order_points_rate", 0));
        if (points > 0) {
            server.memberApi.addPoints(m, points, "order", "订单" + o.order_sn + "购物消费", o.finishTime);
        }
        // an object, not "1": the app reads this answer as OrderAllBean
        return obj("order_id", o.order_id, "order_state", String.valueOf(o.state), "state_desc", stateDesc(o));
    }

    private Object delete(Req r) throws Refusal {
        Member m = r.member();
        Order o = own(r, m);
        if (o.state != CANCELLED && o.state != DONE) {
            throw new Refusal("当前订单状态不能删除");
        }
        o.deleted = true;
        return "1";
    }

    private Object searchDeliver(Req r) throws Refusal {
        Member m = r.member();
        Order o = own(r, m);
        if (o.shipping_code.isEmpty()) {
            throw new Refusal("暂无物流信息");
        }
        return obj("express_name", o.express_name, "shipping_code", o.shipping_code,
                "deliver_info", new ArrayList<>(o.deliverInfo));
    }

    // ---- seed ----

    /** Orders of the seeded members: {state, goods: [[goods_id, num]], days, pickup, lock, payment_code,
     *  shipping_code, express_name, deliver_info, evaluation_state}; amounts worked out like a checkout. */
    private void seedOrders() {
        long now = System.currentTimeMillis();
        for (Member m : server.members.byId.values()) {
            JsonObject seed = server.memberApi.seedOf(m);
            JsonArray addresses = TradeKit.arr(seed, "addresses");
            Member.Address a = null;
            if (addresses.size() > 0) {
                JsonObject ao = addresses.get(0).getAsJsonObject();
                a = new Member.Address();
                a.true_name = str(ao, "true_name");
                a.mob_phone = str(ao, "mob_phone");
                a.area_info = str(ao, "area_info").isEmpty() ? AddressApi.areaPath(server.catalog, str(ao, "area_id"))
                        : str(ao, "area_info");
                a.address = str(ao, "address");
            }
            for (JsonElement e : TradeKit.arr(seed, "orders")) {
                seedOrder(m, e.getAsJsonObject(), a, now);
            }
        }
    }

    /** One order of the member as a seed entry so describes it (see seedOrders); null when it names no known goods. */
    private Order seedOrder(Member m, JsonObject so, Member.Address a, long now) {
        List<Line> lines = new ArrayList<>();
        for (JsonElement ge : TradeKit.arr(so, "goods")) {
            JsonObject g = server.catalog.goods(ge.getAsJsonArray().get(0).getAsString());
            if (g != null) {
                lines.add(line(g, ge.getAsJsonArray().get(1).getAsInt(), TradeKit.cents(str(g, "goods_price"))));
            }
        }
        if (lines.isEmpty()) {
            server.log("seed-trade: order of " + m.member_name + " names no known goods, skipped");
            return null;
        }
        Quote q = price(m, lines);
        StoreQuote sq = q.stores.values().iterator().next();
        long when = now - TradeKit.num(so, "days", 0) * 86400000L;
        Order o = addOrder(m, newSn(), sq, sq.lines, sq.freightCents, q.discount, sq.lines.get(0).virtual,
                "offline".equals(str(so, "payment_code")), when, a, "");
        o.state = TradeKit.num(so, "state", NEW);
        o.pickup = "1".equals(str(so, "pickup"));
        o.lock = "1".equals(str(so, "lock"));
        if (o.state != NEW && o.state != CANCELLED && !o.offline) {
            markPaid(o, str(so, "payment_code").isEmpty() ? "alipay" : str(so, "payment_code"), when);
            o.state = TradeKit.num(so, "state", NEW);
        }
        o.shipping_code = str(so, "shipping_code");
        o.express_name = str(so, "express_name");
        o.deliverInfo = TradeKit.strings(TradeKit.arr(so, "deliver_info"));
        o.evaluation_state = TradeKit.num(so, "evaluation_state", 0);
        if (o.state == DONE || o.state == CANCELLED) {
            o.finishTime = when;
        }
        return o;
    }

    /** Gives the member one more order, as a seed entry (JSON text, see seedOrders) describes it; its order_id. */
    public String seedOrder(Member m, String json) {
        synchronized (server.members) {
            Order o = seedOrder(m, server.gson.fromJson(json, JsonObject.class), server.addresses.defaultAddress(m),
                    System.currentTimeMillis());
            return o == null ? null : o.order_id;
        }
    }
}
