package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.TradeKit.obj;
import static shopserver.TradeKit.str;

/** The member's cart (member_cart): add, list grouped by store, change quantity, delete, count. */
public class CartApi {
    final ShopServer server;
    private int lastCartId;

    CartApi(ShopServer s) {
        server = s;
        TradeKit.route(s, "member_cart", "cart_add", this::add);
        TradeKit.route(s, "member_cart", "cart_list", this::list);
        TradeKit.route(s, "member_cart", "cart_edit_quantity", this::editQuantity);
        TradeKit.route(s, "member_cart", "cart_del", this::delete);
        TradeKit.route(s, "member_cart", "cart_count", this::count);
    }

    /** The member's cart line with this id, or null. */
    Member.CartLine line(Member m, String cartId) {
        for (Member.CartLine l : m.cart) {
            if (l.cart_id.equals(cartId)) {
                return l;
            }
        }
        return null;
    }

    /** The goods, refused when it is unknown. */
    JsonObject goods(String goodsId) throws Refusal {
        JsonObject g = server.catalog.goods(goodsId);
        if (g == null) {
            throw new Refusal("商品不存在或已下架");
        }
        return g;
    }

    static void checkStorage(JsonObject g, int num) throws Refusal {
        if (num > TradeKit.num(g, "goods_storage", 0)) {
            throw new Refusal("库存不足");
        }
    }

    private Object add(Req r) throws Refusal {
        Member m = r.member();
        JsonObject g = goods(r.p("goods_id"));
        int qty = r.intp("quantity", 0);
        if (qty < 1) {
            throw new Refusal("购买数量错误");
        }
        Member.CartLine l = null;
        for (Member.CartLine c : m.cart) {
            if (c.goods_id.equals(r.p("goods_id"))) {
                l = c;
            }
        }
        checkStorage(g, qty + (l == null ? 0 : l.num));
        if (l == null) {
            l = new Member.CartLine();
            l.cart_id = String.valueOf(++lastCartId);
            l.goods_id = r.p("goods_id");
            m.cart.add(l);
        }
        l.num += qty;
        return "1";
    }

    /** Cart lines grouped by store, in the order the stores were first added. */
    private Object list(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Map<String, Object>> stores = new LinkedHashMap<>();
        long sum = 0;
        for (Member.CartLine l : m.cart) {
            JsonObject g = server.catalog.goods(l.goods_id);
            if (g == null) {
                continue;
            }
            String storeId = str(g, "store_id");
            Map<String, Object> group = stores.get(storeId);
            if (group == null) {
                JsonObject store = server.catalog.store(storeId);
                String over = server.orders.freeFreightOver(storeId);
                group = obj("store_id", storeId, "store_name", str(store, "store_name"),
                        "free_freight", over.isEmpty() ? "" : "满" + over + "元免运费",
                        "mansong", new ArrayList<>(), "goods", new ArrayList<>());
                stores.put(storeId, group);
            }
            long price = server.orders.price(g);
            sum += price * l.num;
            @SuppressWarnings("unchecked")
            List<Object> goods = (List<Object>) group.get("goods");
            goods.add(obj("cart_id", l.cart_id, "goods_id", l.goods_id, "goods_name", str(g, "goods_name"),
                    "goods_price", TradeKit.yuan(price), "goods_num", String.valueOf(l.num),
                    "goods_image_url", server.image(str(g, "goods_image")),
                    "goods_spec", OrderApi.spec(g), "goods_storage", str(g, "goods_storage"),
                    "goods_sum", TradeKit.yuan(price * l.num), "ifrobbuy", server.orders.robbuy(g)));
        }
        return obj("cart_list", new ArrayList<>(stores.values()), "sum", TradeKit.yuan(sum), "cart_count", m.cart.size());
    }

    private Object editQuantity(Req r) throws Refusal {
        Member m = r.member();
        Member.CartLine l = line(m, r.p("cart_id"));
        if (l == null) {
            throw new Refusal("购物车商品不存在");
        }
        int qty = r.intp("quantity", 0);
        if (qty < 1) {
            throw new Refusal("购买数量不能小于1");
        }
        JsonObject g = goods(l.goods_id);
        checkStorage(g, qty);
        l.num = qty;
        long price = server.orders.price(g);
        return obj("quantity", String.valueOf(qty), "goods_price", TradeKit.yuan(price),
                "total_price", TradeKit.yuan(price * qty));
    }

    private Object delete(Req r) throws Refusal {
        Member m = r.member();
        Member.CartLine l = line(m, r.p("cart_id"));
        if (l == null) {
            throw new Refusal("购物车商品不存在");
        }
        m.cart.remove(l);
        return "1";
    }

    /** The number of cart lines; also how the app checks that its key still works. */
    private Object count(Req r) throws Refusal {
        Member m = r.member();
        return obj("cart_count", m.cart.size());
    }
}
