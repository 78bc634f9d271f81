package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static shopserver.TradeKit.obj;
import static shopserver.TradeKit.str;

/** Delivery addresses (member_address) and invoice titles (member_invoice) of a member. */
public class AddressApi {
    final ShopServer server;
    private int lastAddressId;
    private int lastInvoiceId;

    AddressApi(ShopServer s) {
        server = s;
        for (Member m : s.members.byId.values()) {
            JsonObject seed = s.memberApi.seedOf(m);
            for (JsonElement e : TradeKit.arr(seed, "addresses")) {
                JsonObject a = e.getAsJsonObject();
                Member.Address ad = new Member.Address();
                fill(ad, str(a, "true_name"), str(a, "mob_phone"), str(a, "city_id"), str(a, "area_id"),
                        str(a, "area_info"), str(a, "address"));
                add(m, ad, "1".equals(str(a, "is_default")));
            }
            for (JsonElement e : TradeKit.arr(seed, "invoices")) {
                JsonObject i = e.getAsJsonObject();
                addInvoice(m, str(i, "inv_title_select"), str(i, "inv_title"), str(i, "inv_content"), i);
            }
        }
        TradeKit.route(s, "member_address", "address_list", this::list);
        TradeKit.route(s, "member_address", "address_info", this::info);
        TradeKit.route(s, "member_address", "address_add", this::addAddress);
        TradeKit.route(s, "member_address", "address_edit", this::edit);
        TradeKit.route(s, "member_address", "address_del", this::delete);
        TradeKit.route(s, "member_invoice", "invoice_list", this::invoiceList);
        TradeKit.route(s, "member_invoice", "invoice_add", this::invoiceAdd);
        TradeKit.route(s, "member_invoice", "invoice_del", this::invoiceDel);
        TradeKit.route(s, "member_invoice", "invoice_content_list", this::contentList);
    }

    /** The member's address with this id, or null. */
    Member.Address address(Member m, String id) {
        for (Member.Address a : m.addresses) {
            if (a.address_id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The default address, else the first one, else null. */
    Member.Address defaultAddress(Member m) {
        for (Member.Address a : m.addresses) {
            if ("1".equals(a.is_default)) {
                return a;
            }
        }
        return m.addresses.isEmpty() ? null : m.addresses.get(0);
    }

    /** The member's invoice title with this id, or null. */
    Map<String, Object> invoice(Member m, String id) {
        for (Map<String, Object> i : m.invoices) {
            if (i.get("inv_id").equals(id)) {
                return i;
            }
        }
        return null;
    }

    private void fill(Member.Address ad, String name, String mobile, String cityId, String areaId, String areaInfo,
                      String address) {
        ad.true_name = name;
        ad.mob_phone = mobile;
        ad.city_id = cityId;
        ad.area_id = areaId;
        ad.area_info = areaInfo.isEmpty() ? areaPath(server.catalog, areaId) : areaInfo;
        ad.address = address;
    }

    /** "广东省 深圳市 南山区" for a district id. */
    static String areaPath(CatalogApi catalog, String areaId) {
        List<String> names = new ArrayList<>();
        Map<String, String> parents = new HashMap<>();
        for (JsonElement e : catalog.areas()) {
            JsonObject a = e.getAsJsonObject();
            parents.put(str(a, "area_id"), str(a, "area_parent_id"));
        }
        for (String id = areaId; id != null && !id.equals("0") && !catalog.areaName(id).isEmpty(); id = parents.get(id)) {
            names.add(0, catalog.areaName(id));
        }
        return String.join(" ", names);
    }

    private void add(Member m, Member.Address ad, boolean makeDefault) {
        ad.address_id = String.valueOf(++lastAddressId);
        if (makeDefault || defaultAddress(m) == null) {
            for (Member.Address a : m.addresses) {
                a.is_default = "0";
            }
            ad.is_default = "1";
        }
        m.addresses.add(ad);
    }

    private Object list(Req r) throws Refusal {
        Member m = r.member();
        List<Object> out = new ArrayList<>();
        for (Member.Address a : m.addresses) {
            out.add(a.json());
        }
        return obj("address_list", out);
    }

    private Member.Address own(Req r, Member m) throws Refusal {
        Member.Address a = address(m, r.p("address_id"));
        if (a == null) {
            throw new Refusal("地址不存在");
        }
        return a;
    }

    private Object info(Req r) throws Refusal {
        Member m = r.member();
        return obj("address_info", own(r, m).json());
    }

    /** Checks the form fields (true_name, mob_phone, city_id, area_id, address) and fills the address. */
    private void read(Req r, Member.Address ad) throws Refusal {
        if (r.p("true_name").trim().isEmpty()) {
            throw new Refusal("请填写收货人姓名");
        }
        if (!TradeKit.isMobile(r.p("mob_phone").trim())) {
            throw new Refusal("请填写正确的手机号");
        }
        if (server.catalog.areaName(r.p("area_id")).isEmpty() || server.catalog.areaName(r.p("city_id")).isEmpty()) {
            throw new Refusal("请选择所在地区");
        }
        if (r.p("address").trim().isEmpty()) {
            throw new Refusal("请填写详细地址");
        }
        fill(ad, r.p("true_name").trim(), r.p("mob_phone").trim(), r.p("city_id"), r.p("area_id"),
                r.p("area_info").trim(), r.p("address").trim());
    }

    private Object addAddress(Req r) throws Refusal {
        Member m = r.member();
        Member.Address ad = new Member.Address();
        read(r, ad);
        add(m, ad, "1".equals(r.p("is_default")));
        return obj("address_id", ad.address_id);
    }

    private Object edit(Req r) throws Refusal {
        Member m = r.member();
        Member.Address ad = own(r, m);
        Member.Address changed = new Member.Address();
        read(r, changed);
        fill(ad, changed.true_name, changed.mob_phone, changed.city_id, changed.area_id, changed.area_info,
                changed.address);
        if ("1".equals(r.p("is_default"))) {
            for (Member.Address a : m.addresses) {
                a.is_default = a == ad ? "1" : "0";
            }
        }
        return "1";
    }

    private Object delete(Req r) throws Refusal {
        Member m = r.member();
        m.addresses.remove(own(r, m));
        return "1";
    }

    // ---- invoices ----

    private Map<String, Object> addInvoice(Member m, String select, String title, String content, JsonObject more) {
        Map<String, Object> inv = obj("inv_id", String.valueOf(++lastInvoiceId),
                "inv_title_select", select.isEmpty() ? "person" : select, "inv_title", title, "inv_content", content);
        for (String f : new String[]{"inv_useridnum", "inv_p_code", "inv_p_reg_addr", "inv_p_reg_phone",
                "inv_p_reg_bname", "inv_p_reg_baccount"}) {
            if (!str(more, f).isEmpty()) {
                inv.put(f, str(more, f));
            }
        }
        m.invoices.add(inv);
        return inv;
    }

    private Object invoiceList(Req r) throws Refusal {
        Member m = r.member();
        return obj("invoice_list", new ArrayList<>(m.invoices));
    }

    private Object invoiceAdd(Req r) throws Refusal {
        Member m = r.member();
        if (r.p("inv_title").trim().isEmpty()) {
            throw new Refusal("请填写发票抬头");
        }
        if (!contents().contains(r.p("inv_content"))) {
            throw new Refusal("请选择发票内容");
        }
        JsonObject more = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            more.addProperty(e.getKey(), e.getValue().trim());
        }
        Map<String, Object> inv = addInvoice(m, r.p("inv_title_select"), r.p("inv_title").trim(), r.p("inv_content"), more);
        return obj("inv_id", inv.get("inv_id"));
    }

    private Object invoiceDel(Req r) throws Refusal {
        Member m = r.member();
        Map<String, Object> inv = invoice(m, r.p("inv_id"));
        if (inv == null) {
            throw new Refusal("发票信息不存在");
        }
        m.invoices.remove(inv);
        return "1";
    }

    private List<String> contents() {
        return TradeKit.strings(TradeKit.arr(server.memberApi.tradeSeed, "invoice_contents"));
    }

    private Object contentList(Req r) throws Refusal {
        r.member();
        return obj("invoice_content_list", contents());
    }
}
