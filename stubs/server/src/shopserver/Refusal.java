package shopserver;

/** A refused request: answered as {"code":code,"datas":{"error":message}} (plus "login":"0" when not logged in). */
public class Refusal extends Exception {
    final int code;
    final String login;

    public Refusal(String message) {
        this(400, message, null);
    }

    Refusal(int code, String message, String login) {
        super(message);
        this.code = code;
        this.login = login;
    }

    /** The key is missing or unknown. */
    public static Refusal login() {
        return new Refusal(400, "请登录", "0");
    }
}
