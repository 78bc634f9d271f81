package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.CatalogApi.str;

/**
 * Stores, and each member's favourite goods, favourite stores and browsing history:
 * w=store, member_favorites, member_favorites_store, member_goodsbrowse.
 */
public class StoreApi {
    final ShopServer server;
    final CatalogApi catalog;
    /** member_id → goods_id (also the fav_id) → time added, newest last. */
    final Map<String, LinkedHashMap<String, Long>> goodsFavorites = new LinkedHashMap<>();
    /** member_id → store_id → time added. */
    final Map<String, LinkedHashMap<String, Long>> storeFavorites = new LinkedHashMap<>();
    /** member_id → goods_id → last browse time, most recent last. */
    final Map<String, LinkedHashMap<String, Long>> browses = new LinkedHashMap<>();

    StoreApi(ShopServer s) {
        server = s;
        catalog = s.catalog;
        s.route("store", "store_info", this::storeInfo);
        s.route("store", "store_intro", this::storeIntro);
        s.route("store", "store_goods", this::storeGoods);
        s.route("store", "store_new_goods", this::storeNewGoods);
        s.route("store", "store_goods_rank", this::storeGoodsRank);
        s.route("store", "store_sale", this::storeSale);
        s.route("member_favorites", "favorites_list", this::goodsFavoritesList);
        s.route("member_favorites", "favorites_add", this::goodsFavoritesAdd);
        s.route("member_favorites", "favorites_del", this::goodsFavoritesDel);
        s.route("member_favorites_store", "favorites_list", this::storeFavoritesList);
        s.route("member_favorites_store", "favorites_add", this::storeFavoritesAdd);
        s.route("member_favorites_store", "favorites_del", this::storeFavoritesDel);
        s.route("member_goodsbrowse", "browse_list", this::browseList);
        s.route("member_goodsbrowse", "browse_clearall", this::browseClear);
    }

    // ---- for the other APIs ----

    /** How many goods the member keeps as favourites. */
    public synchronized int goodsFavoriteCount(Member m) {
        return of(goodsFavorites, m).size();
    }

    /** How many stores the member keeps as favourites. */
    public synchronized int storeFavoriteCount(Member m) {
        return of(storeFavorites, m).size();
    }

    /** Notes that the member looked at a goods (goods_detail with the member's key). */
    public synchronized void recordBrowse(Member m, String goodsId) {
        LinkedHashMap<String, Long> b = of(browses, m);
        b.remove(goodsId);
        b.put(goodsId, System.currentTimeMillis());
    }

    private static LinkedHashMap<String, Long> of(Map<String, LinkedHashMap<String, Long>> all, Member m) {
        return all.computeIfAbsent(m.member_id, k -> new LinkedHashMap<>());
    }

    // ---- w=store ----

    private JsonObject requireStore(Req r) throws Refusal {
        JsonObject store = catalog.store(r.p("store_id"));
        if (store == null) {
            throw new Refusal("店铺不存在");
        }
        return store;
    }

    /** Goods (the first of each family) of a store. */
    private List<JsonObject> storeGoodsOf(String storeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : catalog.familyHeads()) {
            if (storeId.equals(str(g, "store_id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The store's header, with is_favorate for the member of "key" (false without one). */
    private synchronized JsonObject header(JsonObject store, Req r) {
        Member m = server.members.byKey(r.p("key"));
        String id = str(store, "store_id");
        JsonObject o = catalog.storeInfo(store);
        o.addProperty("store_avatar", server.image(str(store, "store_avatar")));
        o.addProperty("store_collect", str(store, "store_collect"));
        o.addProperty("goods_count", String.valueOf(storeGoodsOf(id).size()));
        o.addProperty("is_favorate", m != null && of(storeFavorites, m).containsKey(id));
        return o;
    }

    private Object storeInfo(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        JsonArray rec = new JsonArray();
        for (JsonObject g : storeGoodsOf(str(store, "store_id"))) {
            if ("1".equals(str(g, "commend"))) {
                rec.add(shortItem(g));
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("store_info", header(store, r));
        datas.add("rec_goods_list", rec);
        return datas;
    }

    private Object storeIntro(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        JsonObject info = header(store, r);
        info.addProperty("store_time", str(store, "store_time"));
        info.addProperty("store_time_text", str(store, "store_time"));
        info.addProperty("store_zy", str(store, "store_zy"));
        info.addProperty("store_phone", str(store, "store_phone"));
        info.addProperty("area_info", catalog.areaText(str(store, "area_id")));
        JsonObject datas = new JsonObject();
        datas.add("store_info", info);
        return datas;
    }

    /**
     * A store's goods. Sort key: 1 newest, 2 price, 3 sales, 4 favourites, 5 popularity (clicks);
     * order 1 up, 2 down; 0 or none keeps seed order. Also keyword and gc_id filters. Paged.
     */
    private Object storeGoods(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        List<JsonObject> hits = new ArrayList<>();
        String keyword = r.p("keyword").trim();
        for (JsonObject g : storeGoodsOf(str(store, "store_id"))) {
            if (keyword.isEmpty() || str(g, "goods_name").contains(keyword)) {
                hits.add(g);
            }
        }
        Comparator<JsonObject> by = null;
        switch (r.p("key")) {
            case "1":
                by = Comparator.comparing(g -> str(g, "goods_addtime"));
                break;
            case "2":
                by = Comparator.comparing(g -> new java.math.BigDecimal(catalog.salePrice(str(g, "goods_id"))));
                break;
            case "3":
                by = Comparator.comparingInt(g -> g.get("goods_salenum").getAsInt());
                break;
            case "4":
                by = Comparator.comparingInt(g -> g.get("goods_collect").getAsInt());
                break;
            case "5":
                by = Comparator.comparingInt(g -> g.get("goods_click").getAsInt());
                break;
            default:
        }
        return catalog.listAnswer(hits, by, r, "goods_list");
    }

    /** The store's goods, newest day first, grouped by the day they were put on sale; paged by goods. */
    private Object storeNewGoods(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        List<JsonObject> goods = storeGoodsOf(str(store, "store_id"));
        goods.sort(Comparator.comparing((JsonObject g) -> str(g, "goods_addtime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject g : goods) {
            rows.add(g);
        }
        JsonObject paged = CatalogApi.page(rows, r, "goods");
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (JsonElement e : paged.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            byDay.computeIfAbsent(str(g, "goods_addtime"), k -> new JsonArray()).add(shortItem(g));
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> d : byDay.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("datetime", d.getKey());
            o.add("child", d.getValue());
            groups.add(o);
        }
        JsonObject datas = new JsonObject();
        datas.add("date_good_list", groups);
        datas.add("hasmore", paged.get("hasmore"));
        datas.add("page_total", paged.get("page_total"));
        return datas;
    }

    /** The top num goods of a store by ordertype: salenumdesc, collectdesc or clickdesc. */
    private Object storeGoodsRank(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        String field;
        switch (r.p("ordertype")) {
            case "collectdesc":
                field = "goods_collect";
                break;
            case "clickdesc":
                field = "goods_click";
                break;
            default:
                field = "goods_salenum";
        }
        List<JsonObject> goods = storeGoodsOf(str(store, "store_id"));
        goods.sort(Comparator.comparingInt((JsonObject g) -> g.get(field).getAsInt()).reversed());
        int num = r.intp("num", 3);
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(num, goods.size()); i++) {
            JsonObject g = goods.get(i);
            JsonObject o = shortItem(g);
            o.addProperty("goods_salenum", str(g, "goods_salenum"));
            o.addProperty("goods_collect", str(g, "goods_collect"));
            list.add(o);
        }
        JsonObject datas = new JsonObject();
        datas.add("goods_list", list);
        return datas;
    }

    /** The store's flash sale (the running one, else the next, else the last), or "sale": null. */
    private Object storeSale(Req r) throws Refusal {
        JsonObject store = requireStore(r);
        long now = System.currentTimeMillis() / 1000;
        JsonObject pick = null;
        int pickRank = 9;
        for (JsonObject x : catalog.xianshi) {
            if (!str(x, "store_id").equals(str(store, "store_id"))) {
                continue;
            }
            long start = x.get("start_time").getAsLong();
            long end = x.get("end_time").getAsLong();
            int rank = start <= now && now < end ? 0 : now < start ? 1 : 2;
            if (rank < pickRank) {
                pick = x;
                pickRank = rank;
            }
        }
        JsonObject datas = new JsonObject();
        if (pick == null) {
            datas.add("sale", null);
            return datas;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JsonObject x = new JsonObject();
        x.addProperty("xianshi_id", str(pick, "xianshi_id"));
        x.addProperty("xianshi_title", str(pick, "xianshi_title"));
        x.addProperty("xianshi_explain", str(pick, "xianshi_explain"));
        x.addProperty("start_time", String.valueOf(pick.get("start_time").getAsLong()));
        x.addProperty("end_time", String.valueOf(pick.get("end_time").getAsLong()));
        x.addProperty("start_time_text", f.format(new Date(pick.get("start_time").getAsLong() * 1000)));
        x.addProperty("end_time_text", f.format(new Date(pick.get("end_time").getAsLong() * 1000)));
        x.addProperty("state", pickRank == 0 ? "进行中" : pickRank == 1 ? "未开始" : "已结束");
        JsonArray goods = new JsonArray();
        for (Map.Entry<String, JsonElement> e : pick.getAsJsonObject("goods").entrySet()) {
            JsonObject g = catalog.goods(e.getKey());
            JsonObject o = shortItem(g);
            o.addProperty("goods_price", str(g, "goods_price"));
            o.addProperty("xianshi_price", e.getValue().getAsString());
            goods.add(o);
        }
        JsonObject sale = new JsonObject();
        sale.add("xianshi", x);
        sale.add("goods_list", goods);
        datas.add("sale", sale);
        return datas;
    }

    /** store_id, goods_id, goods_name, goods_price (paid now), goods_image_url. */
    private JsonObject shortItem(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("store_id", str(g, "store_id"));
        o.addProperty("goods_id", str(g, "goods_id"));
        o.addProperty("goods_name", str(g, "goods_name"));
        o.addProperty("goods_price", catalog.salePrice(str(g, "goods_id")));
        o.addProperty("goods_image_url", server.image(str(g, "goods_image")));
        return o;
    }

    // ---- favourite goods ----

    private Object goodsFavoritesList(Req r) throws Refusal {
        Member m = r.member();
        JsonArray rows = new JsonArray();
        synchronized (this) {
            List<String> ids = new ArrayList<>(of(goodsFavorites, m).keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject g = catalog.goods(ids.get(i));
                JsonObject o = shortItem(g);
                o.addProperty("fav_id", ids.get(i));
                rows.add(o);
            }
        }
        return CatalogApi.page(rows, r, "favorites_list");
    }

    private Object goodsFavoritesAdd(Req r) throws Refusal {
        Member m = r.member();
        JsonObject g = catalog.goods(r.p("goods_id"));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        synchronized (this) {
            LinkedHashMap<String, Long> favs = of(goodsFavorites, m);
            if (favs.containsKey(r.p("goods_id"))) {
                throw new Refusal("您已经收藏了该商品");
            }
            favs.put(r.p("goods_id"), System.currentTimeMillis());
            g.addProperty("goods_collect", g.get("goods_collect").getAsInt() + 1);
        }
        return "1";
    }

    private Object goodsFavoritesDel(Req r) throws Refusal {
        Member m = r.member();
        synchronized (this) {
            if (of(goodsFavorites, m).remove(r.p("fav_id")) == null) {
                throw new Refusal("收藏删除失败");
            }
            JsonObject g = catalog.goods(r.p("fav_id"));
            g.addProperty("goods_collect", Math.max(0, g.get("goods_collect").getAsInt() - 1));
        }
        return "1";
    }

    // ---- favourite stores ----

    private Object storeFavoritesList(Req r) throws Refusal {
        Member m = r.member();
        JsonArray rows = new JsonArray();
        synchronized (this) {
            List<String> ids = new ArrayList<>(of(storeFavorites, m).keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject s = catalog.store(ids.get(i));
                JsonObject o = new JsonObject();
                o.addProperty("store_id", ids.get(i));
                o.addProperty("store_name", str(s, "store_name"));
                o.addProperty("store_collect", str(s, "store_collect"));
                o.addProperty("goods_count", String.valueOf(storeGoodsOf(ids.get(i)).size()));
                o.addProperty("store_avatar_url", server.image(str(s, "store_avatar")));
                rows.add(o);
            }
        }
        return CatalogApi.page(rows, r, "favorites_list");
    }

    private Object storeFavoritesAdd(Req r) throws Refusal {
        Member m = r.member();
        JsonObject store = requireStore(r);
        synchronized (this) {
            LinkedHashMap<String, Long> favs = of(storeFavorites, m);
            if (favs.containsKey(r.p("store_id"))) {
                throw new Refusal("您已经收藏了该店铺");
            }
            favs.put(r.p("store_id"), System.currentTimeMillis());
            store.addProperty("store_collect", store.get("store_collect").getAsInt() + 1);
        }
        return "1";
    }

    private Object storeFavoritesDel(Req r) throws Refusal {
        Member m = r.member();
        synchronized (this) {
            if (of(storeFavorites, m).remove(r.p("store_id")) == null) {
                throw new Refusal("收藏删除失败");
            }
            JsonObject store = catalog.store(r.p("store_id"));
            store.addProperty("store_collect", Math.max(0, store.get("store_collect").getAsInt() - 1));
        }
        return "1";
    }

    // ---- browsing history ----

    private Object browseList(Req r) throws Refusal {
        Member m = r.member();
        JsonArray rows = new JsonArray();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        synchronized (this) {
            List<Map.Entry<String, Long>> seen = new ArrayList<>(of(browses, m).entrySet());
            for (int i = seen.size() - 1; i >= 0; i--) {
                JsonObject g = catalog.goods(seen.get(i).getKey());
                JsonObject o = new JsonObject();
                o.addProperty("goods_id", str(g, "goods_id"));
                o.addProperty("goods_name", str(g, "goods_name"));
                o.addProperty("goods_price", str(g, "goods_price"));
                o.addProperty("goods_sale_price", catalog.salePrice(str(g, "goods_id")));
                o.addProperty("goods_image_url", server.image(str(g, "goods_image")));
                o.addProperty("browsetime_text", f.format(new Date(seen.get(i).getValue())));
                rows.add(o);
            }
        }
        return CatalogApi.page(rows, r, "goodsbrowse_list");
    }

    private Object browseClear(Req r) throws Refusal {
        Member m = r.member();
        synchronized (this) {
            of(browses, m).clear();
        }
        return "1";
    }
}
