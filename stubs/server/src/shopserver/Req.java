package shopserver;

import java.util.Map;

/** One request: its w and t, and its query and form parameters merged. */
public class Req {
    public final ShopServer server;
    public final String method;
    public final String w;
    public final String t;
    public final Map<String, String> params;

    Req(ShopServer server, String method, Map<String, String> params) {
        this.server = server;
        this.method = method;
        this.params = params;
        this.w = params.containsKey("w") ? params.get("w") : "";
        this.t = params.containsKey("t") ? params.get("t") : "";
    }

    /** The parameter, or "" when it is missing. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public int intp(String name, int def) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The member that the "key" parameter belongs to; refuses as "not logged in" otherwise. */
    public Member member() throws Refusal {
        return server.members.require(p("key"));
    }
}
