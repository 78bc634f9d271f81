package shopserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** The members, and which login key belongs to whom (a key per login, dropped by logout). */
public class Members {
    final ShopServer server;
    public final Map<String, Member> byId = new LinkedHashMap<>();
    public final Map<String, Member> byKey = new LinkedHashMap<>();
    private int lastId;

    Members(ShopServer server) {
        this.server = server;
    }

    /** The member of this key, or null. */
    public Member byKey(String key) {
        return key == null ? null : byKey.get(key);
    }

    public Member require(String key) throws Refusal {
        Member m = byKey(key);
        if (m == null) {
            throw Refusal.login();
        }
        return m;
    }

    /** The member with this user name, or null. */
    public Member byName(String name) {
        for (Member m : byId.values()) {
            if (m.member_name.equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** The member whose bound mobile this is, or null. */
    public Member byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (Member m : byId.values()) {
            if (mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    /** Adds a member with the next id. */
    public Member create(String name, String password) {
        Member m = new Member();
        m.member_id = String.valueOf(++lastId);
        m.member_name = name;
        m.password = password;
        m.addTime = System.currentTimeMillis();
        byId.put(m.member_id, m);
        return m;
    }

    /** A new login key for the member (keys from earlier logins keep working until logged out). */
    public String newKey(Member m) {
        String key = TradeKit.hex(16);
        byKey.put(key, m);
        return key;
    }

    public void dropKey(String key) {
        byKey.remove(key);
    }

    /** The URL of the member's avatar. */
    public String avatarUrl(Member m) {
        return server.image(m.avatar == null || m.avatar.isEmpty() ? "member_avatar" : m.avatar);
    }
}
