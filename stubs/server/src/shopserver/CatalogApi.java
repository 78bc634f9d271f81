package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Goods, categories, brands, areas, the home page and search: w=index, goods_class, goods, brand, area.
 * The seed's goods come as families (one goods_commonid, one spec group, a goods per spec value);
 * they are spread out here into one goods object per goods_id. Lists show a family once, by its first goods.
 */
public class CatalogApi {
    final ShopServer server;
    final Map<String, JsonObject> goodsById = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> families = new LinkedHashMap<>();
    final Map<String, JsonObject> storesById = new LinkedHashMap<>();
    final Map<String, JsonObject> areasById = new LinkedHashMap<>();
    final Map<String, JsonObject> contracts = new LinkedHashMap<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    /** Flash sales, with absolute start_time/end_time (seconds) set from the seed's hours around the start. */
    final List<JsonObject> xianshi = new ArrayList<>();
    /** The app's current version (version_name, version_code, content, apk_url); tests may change it. */
    public final JsonObject version;
    /** Keywords searched through goods_list, newest first (search_key_list's his_list; search_clean empties it). */
    final LinkedList<String> searchHistory = new LinkedList<>();
    static final Pattern IMG_NAME = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");

    CatalogApi(ShopServer s) {
        server = s;
        JsonObject seed = s.seed;
        for (JsonElement e : arr(seed, "stores")) {
            storesById.put(str(e.getAsJsonObject(), "store_id"), e.getAsJsonObject());
        }
        for (JsonElement e : arr(seed, "contracts")) {
            contracts.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : arr(seed, "goods")) {
            spread(e.getAsJsonObject());
        }
        // seed areas are [area_id, area_name, area_parent_id]
        for (JsonElement e : arr(seed, "areas")) {
            JsonArray a = e.getAsJsonArray();
            JsonObject o = new JsonObject();
            o.addProperty("area_id", a.get(0).getAsString());
            o.addProperty("area_name", a.get(1).getAsString());
            o.addProperty("area_parent_id", a.get(2).getAsString());
            areasById.put(a.get(0).getAsString(), o);
        }
        int id = 0;
        for (JsonElement e : arr(seed, "evaluations")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            ev.addProperty("geval_id", String.valueOf(++id));
            evaluations.add(ev);
        }
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : arr(seed, "xianshi")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            x.addProperty("start_time", now + x.get("start_hours").getAsLong() * 3600);
            x.addProperty("end_time", now + x.get("end_hours").getAsLong() * 3600);
            xianshi.add(x);
        }
        version = seed != null && seed.has("version") ? seed.getAsJsonObject("version").deepCopy() : new JsonObject();

        s.route("index", "", this::home);
        s.route("index", "apk_version", r -> {
            JsonObject v = version.deepCopy();
            if (!v.has("apk_url")) {
                v.addProperty("apk_url", server.base() + "apk/superoutlet-" + str(v, "version_name") + ".apk");
            }
            return v;
        });
        s.route("index", "search_hot_info", this::searchHotInfo);
        s.route("index", "search_key_list", this::searchKeyList);
        s.route("index", "search_show", this::searchShow);
        s.route("index", "search_clean", this::searchClean);
        s.route("goods_class", "get_child_all_list", this::classes);
        s.route("goods", "goods_list", this::goodsList);
        s.route("goods", "goods_detail", this::goodsDetail);
        s.route("goods", "goods_body", this::goodsBody);
        s.route("goods", "goods_evaluate", this::goodsEvaluate);
        s.route("brand", "recommend_list", this::brands);
        s.route("area", "area_list", this::areaList);
    }

    /** One goods object per variant of a seed family. */
    private void spread(JsonObject fam) {
        List<JsonObject> members = new ArrayList<>();
        JsonObject store = storesById.get(str(fam, "store_id"));
        for (JsonElement ve : arr(fam, "variants")) {
            JsonObject v = ve.getAsJsonObject();
            JsonObject g = new JsonObject();
            g.addProperty("goods_id", str(v, "goods_id"));
            g.addProperty("goods_commonid", str(fam, "goods_commonid"));
            g.addProperty("goods_name", str(fam, "goods_name") + " " + str(v, "label"));
            g.addProperty("goods_jingle", str(fam, "goods_jingle"));
            g.addProperty("goods_price", str(v, "goods_price"));
            g.addProperty("tianmao_price", str(fam, "tianmao_price"));
            g.addProperty("goods_image", arr(fam, "images").get(0).getAsString());
            g.add("images", arr(fam, "images"));
            g.addProperty("goods_storage", v.get("goods_storage").getAsInt());
            g.addProperty("goods_salenum", v.get("goods_salenum").getAsInt());
            g.addProperty("goods_click", fam.get("click").getAsInt());
            g.addProperty("goods_collect", fam.get("collect").getAsInt());
            g.addProperty("store_id", str(fam, "store_id"));
            g.addProperty("store_name", store == null ? "" : str(store, "store_name"));
            g.addProperty("gc_id", str(fam, "gc_id"));
            g.addProperty("brand_id", str(fam, "brand_id"));
            g.addProperty("is_virtual", flag(fam, "virtual"));
            g.addProperty("have_gift", flag(fam, "gift"));
            g.addProperty("is_group", flag(fam, "group"));
            g.addProperty("is_sole", flag(fam, "sole"));
            g.addProperty("commend", flag(fam, "commend"));
            g.addProperty("goods_freight", str(fam, "freight"));
            g.addProperty("area_id", str(fam, "area_id"));
            g.addProperty("goods_addtime", str(fam, "addtime"));
            g.add("contracts", arr(fam, "contracts"));
            g.addProperty("body", str(fam, "body"));
            g.addProperty("spec_name", str(fam, "spec_name"));
            g.addProperty("spec_id", v.get("spec_id").getAsInt());
            g.addProperty("spec_label", str(v, "label"));
            goodsById.put(str(v, "goods_id"), g);
            members.add(g);
        }
        families.put(str(fam, "goods_commonid"), members);
    }

    // ---- for the other APIs ----

    /**
     * Adds a goods family given as JSON shaped as the seed's "goods" entries, unless its goods_commonid is
     * there already (tests that need more goods than the seed has).
     */
    public synchronized void addFamily(String json) {
        JsonObject fam = server.gson.fromJson(json, JsonObject.class);
        if (!families.containsKey(str(fam, "goods_commonid"))) {
            spread(fam);
        }
    }

    /** Sets the app version that apk_version reports; returns the previous {version_name, version_code}. */
    public synchronized String[] setVersion(String name, int code) {
        String[] old = {str(version, "version_name"), str(version, "version_code")};
        version.addProperty("version_name", name);
        version.addProperty("version_code", code);
        return old;
    }

    /** The seed goods (goods_id, goods_name, goods_price, goods_image, goods_storage, store_id, is_virtual "0"/"1"...), or null. */
    public JsonObject goods(String goodsId) {
        return goodsId == null ? null : goodsById.get(goodsId);
    }

    /** The seed store (store_id, store_name, allow_offpay "0"/"1", is_own_shop "0"/"1"...), or null. */
    public JsonObject store(String storeId) {
        return storeId == null ? null : storesById.get(storeId);
    }

    /** The name of an area, or "" when unknown. */
    public String areaName(String areaId) {
        JsonObject a = areaId == null ? null : areasById.get(areaId);
        return a == null ? "" : a.get("area_name").getAsString();
    }

    /** All areas: {area_id, area_name, area_parent_id} ("0" for a province). */
    public JsonArray areas() {
        JsonArray out = new JsonArray();
        for (JsonObject a : areasById.values()) {
            out.add(a.deepCopy());
        }
        return out;
    }

    /** The price a buyer pays now: the flash-sale price while one runs for the goods, else goods_price. */
    public String salePrice(String goodsId) {
        JsonObject x = runningSale(goodsId);
        if (x != null) {
            return x.getAsJsonObject("goods").get(goodsId).getAsString();
        }
        JsonObject g = goods(goodsId);
        return g == null ? "" : str(g, "goods_price");
    }

    /** The flash sale running now for this goods, or null. */
    JsonObject runningSale(String goodsId) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject x : xianshi) {
            if (x.getAsJsonObject("goods").has(goodsId)
                    && x.get("start_time").getAsLong() <= now && now < x.get("end_time").getAsLong()) {
                return x;
            }
        }
        return null;
    }

    /** The first goods of each family, in seed order. */
    List<JsonObject> familyHeads() {
        List<JsonObject> out = new ArrayList<>();
        for (List<JsonObject> f : families.values()) {
            out.add(f.get(0));
        }
        return out;
    }

    /** A goods as list rows show it (goods_list, store_goods). */
    JsonObject listItem(JsonObject g) {
        String id = str(g, "goods_id");
        JsonObject store = store(str(g, "store_id"));
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", id);
        o.addProperty("goods_commonid", str(g, "goods_commonid"));
        o.addProperty("goods_name", str(g, "goods_name"));
        o.addProperty("goods_jingle", str(g, "goods_jingle"));
        o.addProperty("goods_price", salePrice(id));
        o.addProperty("goods_marketprice", str(g, "tianmao_price"));
        o.addProperty("goods_image_url", server.image(str(g, "goods_image")));
        o.addProperty("goods_salenum", str(g, "goods_salenum"));
        o.addProperty("goods_storage", str(g, "goods_storage"));
        o.addProperty("goods_collect", str(g, "goods_collect"));
        o.addProperty("evaluation_count", String.valueOf(evaluationsOf(g).size()));
        o.addProperty("store_id", str(g, "store_id"));
        o.addProperty("store_name", store == null ? "" : str(store, "store_name"));
        o.addProperty("is_own_shop", store == null ? "0" : str(store, "is_own_shop"));
        o.addProperty("is_virtual", str(g, "is_virtual"));
        o.addProperty("xianshi_flag", runningSale(id) != null);
        o.addProperty("group_flag", "1".equals(str(g, "is_group")));
        o.addProperty("sole_flag", "1".equals(str(g, "is_sole")));
        return o;
    }

    // ---- w=index ----

    /** The home page: [show_list, home2 (read as home0), home2, home1, goods1, goods]. */
    private Object home(Req r) {
        JsonObject h = server.seed.getAsJsonObject("home");
        JsonArray index = new JsonArray();

        JsonArray banners = new JsonArray();
        for (JsonElement e : arr(h, "show_list")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("image", server.image(str(b, "image")));
            item.addProperty("type", "keyword");
            item.addProperty("data", str(b, "data"));
            banners.add(item);
        }
        JsonObject showList = new JsonObject();
        showList.add("item", banners);
        index.add(block("show_list", showList));

        for (JsonElement e : arr(h, "navs")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject nav = new JsonObject();
            nav.addProperty("title", str(n, "title"));
            for (String part : new String[]{"square", "rectangle1", "rectangle2"}) {
                JsonArray p = n.getAsJsonArray(part);
                nav.addProperty(part + "_image", server.image(p.get(0).getAsString()));
                nav.addProperty(part + "_type", "keyword");
                nav.addProperty(part + "_data", p.get(1).getAsString());
            }
            index.add(block("home2", nav));
        }

        JsonObject ad = h.getAsJsonObject("ad");
        JsonObject home1 = new JsonObject();
        home1.addProperty("title", str(ad, "title"));
        home1.addProperty("image", server.image(str(ad, "image")));
        home1.addProperty("type", "keyword");
        home1.addProperty("data", str(ad, "data"));
        index.add(block("home1", home1));

        JsonArray sales = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject x : xianshi) {
            if (x.get("start_time").getAsLong() > now || now >= x.get("end_time").getAsLong()) {
                continue;
            }
            for (Map.Entry<String, JsonElement> ge : x.getAsJsonObject("goods").entrySet()) {
                JsonObject g = goods(ge.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("goods_id", ge.getKey());
                item.addProperty("goods_name", str(g, "goods_name"));
                item.addProperty("goods_price", str(g, "goods_price"));
                item.addProperty("xianshi_price", ge.getValue().getAsString());
                item.addProperty("goods_image", server.image(str(g, "goods_image")));
                item.addProperty("start_time", String.valueOf(x.get("start_time").getAsLong()));
                item.addProperty("end_time", String.valueOf(x.get("end_time").getAsLong()));
                sales.add(item);
            }
        }
        JsonObject goods1 = new JsonObject();
        goods1.addProperty("title", "限时抢购");
        goods1.add("item", sales);
        index.add(block("goods1", goods1));

        JsonArray rec = new JsonArray();
        for (JsonObject g : familyHeads()) {
            if ("1".equals(str(g, "commend"))) {
                JsonObject item = new JsonObject();
                item.addProperty("goods_id", str(g, "goods_id"));
                item.addProperty("goods_name", str(g, "goods_name"));
                item.addProperty("goods_price", str(g, "goods_price"));
                item.addProperty("goods_sale_price", salePrice(str(g, "goods_id")));
                item.addProperty("goods_image", server.image(str(g, "goods_image")));
                rec.add(item);
            }
        }
        JsonObject goodsBlock = new JsonObject();
        goodsBlock.addProperty("title", "推荐商品");
        goodsBlock.add("item", rec);
        index.add(block("goods", goodsBlock));

        JsonObject datas = new JsonObject();
        datas.add("index", index);
        return datas;
    }

    private static JsonObject block(String name, JsonObject content) {
        JsonObject o = new JsonObject();
        o.add(name, content);
        return o;
    }

    private Object searchHotInfo(Req r) {
        JsonObject datas = new JsonObject();
        datas.add("hot_info", server.seed.getAsJsonObject("search_hint").deepCopy());
        return datas;
    }

    private Object searchKeyList(Req r) {
        JsonObject datas = new JsonObject();
        datas.add("list", arr(server.seed, "hot_words").deepCopy());
        datas.add("his_list", history());
        return datas;
    }

    private synchronized JsonArray history() {
        JsonArray a = new JsonArray();
        for (String k : searchHistory) {
            a.add(k);
        }
        return a;
    }

    private synchronized void remember(String keyword) {
        searchHistory.remove(keyword);
        searchHistory.addFirst(keyword);
        while (searchHistory.size() > 10) {
            searchHistory.removeLast();
        }
    }

    private Object searchClean(Req r) {
        synchronized (this) {
            searchHistory.clear();
        }
        JsonObject datas = new JsonObject();
        datas.add("his_list", history());
        return datas;
    }

    /** The filter screen's areas: the provinces. */
    private Object searchShow(Req r) {
        JsonObject datas = new JsonObject();
        datas.add("area_list", children("0"));
        return datas;
    }

    // ---- categories, brands, areas ----

    private Object classes(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(server.seed, "classes")) {
            JsonObject c1 = e.getAsJsonObject();
            JsonObject o1 = gc(c1);
            JsonArray l2 = new JsonArray();
            for (JsonElement e2 : arr(c1, "children")) {
                JsonObject c2 = e2.getAsJsonObject();
                JsonObject o2 = gc(c2);
                JsonArray l3 = new JsonArray();
                for (JsonElement e3 : arr(c2, "children")) {
                    l3.add(gc(e3.getAsJsonObject()));
                }
                o2.add("child", l3);
                l2.add(o2);
            }
            o1.add("gc_list", l2);
            list.add(o1);
        }
        JsonObject datas = new JsonObject();
        datas.add("list", list);
        return datas;
    }

    private static JsonObject gc(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("gc_id", str(c, "gc_id"));
        o.addProperty("gc_name", str(c, "gc_name"));
        return o;
    }

    /** The category ids of gcId and of everything under it. */
    private List<String> classTree(String gcId) {
        List<String> out = new ArrayList<>();
        collect(arr(server.seed, "classes"), gcId, false, out);
        return out;
    }

    private static void collect(JsonArray level, String gcId, boolean inside, List<String> out) {
        for (JsonElement e : level) {
            JsonObject c = e.getAsJsonObject();
            boolean in = inside || gcId.equals(str(c, "gc_id"));
            if (in) {
                out.add(str(c, "gc_id"));
            }
            collect(arr(c, "children"), gcId, in, out);
        }
    }

    private Object brands(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(server.seed, "brands")) {
            JsonObject b = e.getAsJsonObject();
            if ("1".equals(flag(b, "recommend"))) {
                JsonObject o = new JsonObject();
                o.addProperty("brand_id", str(b, "brand_id"));
                o.addProperty("brand_name", str(b, "brand_name"));
                o.addProperty("brand_pic", server.image(str(b, "brand_pic")));
                list.add(o);
            }
        }
        JsonObject datas = new JsonObject();
        datas.add("brand_list", list);
        return datas;
    }

    /** The areas under area_id; none or "" gives the provinces. */
    private Object areaList(Req r) {
        String parent = r.p("area_id").isEmpty() ? "0" : r.p("area_id");
        JsonObject datas = new JsonObject();
        datas.add("area_list", children(parent));
        return datas;
    }

    private JsonArray children(String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : areasById.values()) {
            if (parentId.equals(str(a, "area_parent_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("area_id", str(a, "area_id"));
                o.addProperty("area_name", str(a, "area_name"));
                out.add(o);
            }
        }
        return out;
    }

    /** "province city" for an area (the name once where both are the same, as for 上海市). */
    String areaText(String areaId) {
        String prov = areaName(province(areaId));
        String name = areaName(areaId);
        return prov.equals(name) ? name : prov + " " + name;
    }

    /** The province an area lies in (itself for a province), or "" when unknown. */
    String province(String areaId) {
        JsonObject a = areasById.get(areaId);
        while (a != null && !"0".equals(str(a, "area_parent_id"))) {
            a = areasById.get(str(a, "area_parent_id"));
        }
        return a == null ? "" : str(a, "area_id");
    }

    // ---- w=goods ----

    /**
     * Search and category lists. Filters: keyword, gc_id (and what lies under it), b_id, area_id (province),
     * price_from/price_to (the price paid now), own_shop, gift, robbuy (group buy), xianshi, virtual, ci
     * ("1_3_": every listed guarantee). Sort key: 1 sales, 2 popularity (clicks), 3 price; order 1 up, 2 down;
     * otherwise seed order. Paged by page (size) and curpage.
     */
    private Object goodsList(Req r) {
        String keyword = r.p("keyword").trim();
        if (!keyword.isEmpty()) {
            remember(keyword);
        }
        List<String> gcs = r.p("gc_id").isEmpty() ? null : classTree(r.p("gc_id"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : familyHeads()) {
            String id = str(g, "goods_id");
            JsonObject store = store(str(g, "store_id"));
            if (!keyword.isEmpty() && !str(g, "goods_name").contains(keyword) && !str(g, "goods_jingle").contains(keyword)) {
                continue;
            }
            if (gcs != null && !gcs.contains(str(g, "gc_id"))) {
                continue;
            }
            if (!r.p("b_id").isEmpty() && !r.p("b_id").equals(str(g, "brand_id"))) {
                continue;
            }
            if (!r.p("area_id").isEmpty() && !r.p("area_id").equals(province(str(g, "area_id")))) {
                continue;
            }
            BigDecimal price = new BigDecimal(salePrice(id));
            if (!outside(r.p("price_from"), price, true) || !outside(r.p("price_to"), price, false)) {
                continue;
            }
            if ("1".equals(r.p("own_shop")) && (store == null || !"1".equals(str(store, "is_own_shop")))) {
                continue;
            }
            if ("1".equals(r.p("gift")) && !"1".equals(str(g, "have_gift"))) {
                continue;
            }
            if ("1".equals(r.p("robbuy")) && !"1".equals(str(g, "is_group"))) {
                continue;
            }
            if ("1".equals(r.p("xianshi")) && runningSale(id) == null) {
                continue;
            }
            if ("1".equals(r.p("virtual")) && !"1".equals(str(g, "is_virtual"))) {
                continue;
            }
            if (!hasContracts(g, r.p("ci"))) {
                continue;
            }
            hits.add(g);
        }
        Comparator<JsonObject> by = null;
        switch (r.p("key")) {
            case "1":
                by = Comparator.comparingInt(g -> g.get("goods_salenum").getAsInt());
                break;
            case "2":
                by = Comparator.comparingInt(g -> g.get("goods_click").getAsInt());
                break;
            case "3":
                by = Comparator.comparing(g -> new BigDecimal(salePrice(str(g, "goods_id"))));
                break;
            default:
        }
        return listAnswer(hits, by, r, "goods_list");
    }

    /** Sorts (order "1" ascending, else descending) and pages the goods into {name: [...], hasmore, page_total}. */
    JsonObject listAnswer(List<JsonObject> hits, Comparator<JsonObject> by, Req r, String name) {
        if (by != null) {
            hits.sort("1".equals(r.p("order")) ? by : by.reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject g : hits) {
            rows.add(listItem(g));
        }
        return page(rows, r, name);
    }

    /** True when the bound is empty or not a number, or the price lies on its right side. */
    private static boolean outside(String bound, BigDecimal price, boolean lower) {
        try {
            BigDecimal b = new BigDecimal(bound.trim());
            return lower ? price.compareTo(b) >= 0 : price.compareTo(b) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static boolean hasContracts(JsonObject g, String ci) {
        for (String c : ci.split("_")) {
            if (c.isEmpty()) {
                continue;
            }
            boolean found = false;
            for (JsonElement e : g.getAsJsonArray("contracts")) {
                found |= e.getAsString().equals(c);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The goods page. goods_content.contractlist is an object keyed "1".."10" with the guarantees the goods
     * has, or [] when it has none (the app reads the two cases as two shapes). A logged-in key records a browse.
     */
    private Object goodsDetail(Req r) throws Refusal {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        String id = str(g, "goods_id");
        JsonObject store = store(str(g, "store_id"));
        synchronized (this) {
            g.addProperty("goods_click", g.get("goods_click").getAsInt() + 1);
        }
        Member m = server.members.byKey(r.p("key"));
        if (m != null) {
            server.stores.recordBrowse(m, id);
        }

        JsonObject content = new JsonObject();
        content.addProperty("goods_id", id);
        content.addProperty("goods_commonid", str(g, "goods_commonid"));
        content.addProperty("goods_name", str(g, "goods_name"));
        content.addProperty("goods_jingle", str(g, "goods_jingle"));
        content.addProperty("goods_price", salePrice(id));
        content.addProperty("goods_marketprice", str(g, "tianmao_price"));
        content.addProperty("tianmao_price", str(g, "tianmao_price"));
        content.addProperty("goods_storage", str(g, "goods_storage"));
        content.addProperty("goods_salenum", str(g, "goods_salenum"));
        content.addProperty("goods_collect", str(g, "goods_collect"));
        content.addProperty("goods_image", server.image(str(g, "goods_image")));
        content.addProperty("goods_freight", str(g, "goods_freight"));
        content.addProperty("store_id", str(g, "store_id"));
        content.addProperty("is_virtual", str(g, "is_virtual"));
        content.addProperty("is_own_shop", store == null ? "0" : str(store, "is_own_shop"));
        JsonObject sale = runningSale(id);
        content.addProperty("xianshi_flag", sale != null);
        if (sale != null) {
            content.addProperty("xianshi_title", str(sale, "xianshi_title"));
            content.addProperty("xianshi_end_time", String.valueOf(sale.get("end_time").getAsLong()));
        }
        JsonObject contractList = new JsonObject();
        for (int i = 1; i <= 10; i++) {
            content.addProperty("contract_" + i, "0");
        }
        for (JsonElement e : g.getAsJsonArray("contracts")) {
            JsonObject c = contracts.get(e.getAsString());
            if (c == null) {
                continue;
            }
            content.addProperty("contract_" + e.getAsString(), "1");
            JsonObject cit = new JsonObject();
            cit.addProperty("cti_id", e.getAsString());
            cit.addProperty("cti_name", str(c, "cti_name"));
            cit.addProperty("cti_icon_url", server.image(str(c, "cti_icon")));
            contractList.add(e.getAsString(), cit);
        }
        content.add("contractlist", contractList.size() == 0 ? new JsonArray() : contractList);

        JsonObject spec = new JsonObject();
        spec.addProperty("spec_name", str(g, "spec_name"));
        JsonArray child = new JsonArray();
        JsonObject specList = new JsonObject();
        for (JsonObject v : families.get(str(g, "goods_commonid"))) {
            JsonObject c = new JsonObject();
            c.addProperty("id", v.get("spec_id").getAsInt());
            c.addProperty("label", str(v, "spec_label"));
            c.addProperty("checked", v == g);
            child.add(c);
            specList.addProperty(str(v, "spec_id"), str(v, "goods_id"));
        }
        spec.add("child", child);
        JsonArray specs = new JsonArray();
        specs.add(spec);

        JsonArray images = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("images")) {
            String url = server.image(e.getAsString());
            JsonObject im = new JsonObject();
            im.addProperty("_small", url);
            im.addProperty("_mid", url);
            im.addProperty("_big", url);
            images.add(im);
        }

        List<JsonObject> evs = evaluationsOf(g);
        JsonArray evalList = new JsonArray();
        for (JsonObject ev : evs) {
            evalList.add(evaluation(ev));
        }

        JsonObject hair = new JsonObject();
        BigDecimal freight = new BigDecimal(str(g, "goods_freight"));
        hair.addProperty("content", freight.signum() == 0 ? "免运费" : "运费：" + str(g, "goods_freight") + "元");
        boolean inStock = g.get("goods_storage").getAsInt() > 0;
        hair.addProperty("if_store", inStock);
        hair.addProperty("if_store_cn", inStock ? "有货" : "无货");
        hair.addProperty("area_name", areaText(str(g, "area_id")));

        JsonObject datas = new JsonObject();
        datas.add("goods_content", content);
        datas.add("spec", specs);
        datas.add("spec_list", specList);
        datas.add("image_list", images);
        datas.add("store_info", storeInfo(store));
        datas.add("goods_hair_info", hair);
        datas.add("goods_eval_list", evalList);
        datas.add("goods_evaluate_info", evaluateInfo(evs));
        return datas;
    }

    /** store_id, store_name, is_own_shop and store_credit (description from the evaluations of its goods). */
    JsonObject storeInfo(JsonObject store) {
        JsonObject o = new JsonObject();
        o.addProperty("store_id", str(store, "store_id"));
        o.addProperty("store_name", str(store, "store_name"));
        o.addProperty("is_own_shop", str(store, "is_own_shop"));
        JsonObject credit = new JsonObject();
        credit.add("store_desccredit", credit("描述相符", descCredit(str(store, "store_id"))));
        credit.add("store_servicecredit", credit("服务态度", str(store, "store_servicecredit")));
        credit.add("store_deliverycredit", credit("发货速度", str(store, "store_deliverycredit")));
        o.add("store_credit", credit);
        return o;
    }

    private static JsonObject credit(String text, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("credit", value);
        return o;
    }

    /** The mean score of the evaluations of a store's goods, one decimal; "5.0" with none. */
    private String descCredit(String storeId) {
        int sum = 0;
        int n = 0;
        for (JsonObject ev : evaluations) {
            JsonObject g = goods(str(ev, "goods_id"));
            if (g != null && storeId.equals(str(g, "store_id"))) {
                sum += ev.get("scores").getAsInt();
                n++;
            }
        }
        return n == 0 ? "5.0" : new BigDecimal(sum).divide(new BigDecimal(n), 1, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** The evaluations of the goods' family, newest first. */
    List<JsonObject> evaluationsOf(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ev : evaluations) {
            JsonObject eg = goods(str(ev, "goods_id"));
            if (eg != null && str(eg, "goods_commonid").equals(str(g, "goods_commonid"))) {
                out.add(ev);
            }
        }
        out.sort(Comparator.comparing((JsonObject ev) -> str(ev, "date")).reversed());
        return out;
    }

    private JsonObject evaluation(JsonObject ev) {
        JsonObject g = goods(str(ev, "goods_id"));
        JsonObject o = new JsonObject();
        o.addProperty("geval_id", str(ev, "geval_id"));
        o.addProperty("geval_goodsid", str(ev, "goods_id"));
        o.addProperty("geval_goodsname", str(g, "goods_name"));
        o.addProperty("geval_scores", str(ev, "scores"));
        o.addProperty("geval_content", str(ev, "content"));
        o.addProperty("geval_addtime_date", str(ev, "date"));
        o.addProperty("geval_frommembername", str(ev, "member"));
        o.addProperty("member_avatar", server.image("avatar"));
        JsonArray small = new JsonArray();
        for (JsonElement e : arr(ev, "images")) {
            small.add(server.image(e.getAsString()));
        }
        o.add("geval_image_240", small);
        o.add("geval_image_1024", small.deepCopy());
        o.addProperty("geval_content_again", str(ev, "again"));
        return o;
    }

    /** Counts per filter of goods_evaluate. */
    private JsonObject evaluateInfo(List<JsonObject> evs) {
        int[] n = new int[6];
        for (JsonObject ev : evs) {
            for (int t = 1; t <= 5; t++) {
                if (matches(ev, String.valueOf(t))) {
                    n[t]++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("all", evs.size());
        o.addProperty("good", n[1]);
        o.addProperty("normal", n[2]);
        o.addProperty("bad", n[3]);
        o.addProperty("img", n[4]);
        o.addProperty("again", n[5]);
        o.addProperty("good_percent", evs.isEmpty() ? 100 : n[1] * 100 / evs.size());
        return o;
    }

    /** type: 1 good (4-5), 2 middling (2-3), 3 bad (1), 4 with images, 5 with a follow-up; anything else all. */
    private static boolean matches(JsonObject ev, String type) {
        int s = ev.get("scores").getAsInt();
        switch (type) {
            case "1":
                return s >= 4;
            case "2":
                return s >= 2 && s <= 3;
            case "3":
                return s <= 1;
            case "4":
                return arr(ev, "images").size() > 0;
            case "5":
                return !str(ev, "again").isEmpty();
            default:
                return true;
        }
    }

    private Object goodsEvaluate(Req r) throws Refusal {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject ev : evaluationsOf(g)) {
            if (matches(ev, r.p("type"))) {
                rows.add(evaluation(ev));
            }
        }
        return page(rows, r, "goods_eval_list");
    }

    /** The goods' description page, as HTML; its {name} image marks become this server's image URLs. */
    private Object goodsBody(Req r) throws Refusal {
        JsonObject g = goods(r.p("goods_id"));
        if (g == null) {
            throw new Refusal("商品不存在");
        }
        Matcher m = IMG_NAME.matcher(str(g, "body"));
        StringBuffer html = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(html, Matcher.quoteReplacement(server.image(m.group(1))));
        }
        m.appendTail(html);
        return new ShopServer.Raw("<html><body>" + html + "</body></html>", "text/html; charset=utf-8");
    }

    // ---- helpers ----

    /** One page of rows: {name: rows, hasmore, page_total}, by page (size, default 10) and curpage (from 1). */
    static JsonObject page(JsonArray rows, Req r, String name) {
        int size = r.intp("page", 10);
        if (size <= 0) {
            size = 10;
        }
        int cur = Math.max(1, r.intp("curpage", 1));
        int total = (rows.size() + size - 1) / size;
        JsonArray slice = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(rows.size(), cur * size); i++) {
            slice.add(rows.get(i));
        }
        JsonObject datas = new JsonObject();
        datas.add(name, slice);
        datas.addProperty("hasmore", cur < total);
        datas.addProperty("page_total", total);
        return datas;
    }

    static JsonArray arr(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A seed 0/1 flag as "0"/"1". */
    private static String flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsInt() == 1 ? "1" : "0";
    }
}
