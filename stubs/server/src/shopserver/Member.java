package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A member's record: account, security steps, balances and the member's own lists. */
public class Member {
    public String member_id;
    public String member_name;
    public String password;
    public String mobile = "";
    public String email = "";
    public String paypwd = "";
    /** Picture name (see ShopServer.image); "" for the default one. */
    public String avatar = "";
    public long addTime;
    /** Pre-deposit: available and frozen (withdrawals waiting), in cents. */
    public long pdCents;
    public long pdFreezeCents;
    /** Refill-card balance, in cents. */
    public long rcbCents;
    public int points;

    /** Security steps: the mobile waiting to be bound, and which change a checked SMS code allows. */
    String pendingMobile = "";
    boolean passwordStepPassed;
    boolean paypwdStepPassed;

    final List<Address> addresses = new ArrayList<>();
    final List<CartLine> cart = new ArrayList<>();
    final List<Map<String, Object>> invoices = new ArrayList<>();
    /** Newest first. */
    final List<Map<String, Object>> pointsLog = new ArrayList<>();
    final List<Map<String, Object>> pdLog = new ArrayList<>();
    final List<Map<String, Object>> recharges = new ArrayList<>();
    final List<Map<String, Object>> cashes = new ArrayList<>();
    final List<Map<String, Object>> vouchers = new ArrayList<>();
    final List<Map<String, Object>> coupons = new ArrayList<>();

    /** A delivery address, as AddressBean reads it. */
    static class Address {
        String address_id;
        String true_name;
        String mob_phone;
        String area_id;
        String city_id;
        String area_info;
        String address;
        String is_default = "0";

        Map<String, Object> json() {
            return TradeKit.obj("address_id", address_id, "true_name", true_name, "mob_phone", mob_phone,
                    "tel_phone", "", "area_id", area_id, "city_id", city_id, "area_info", area_info,
                    "address", address, "is_default", is_default);
        }
    }

    /** One cart line. */
    static class CartLine {
        String cart_id;
        String goods_id;
        int num;
    }
}
