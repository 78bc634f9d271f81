package com.example.superoutlet.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks for mainland China mobile numbers, fixed-line telephone numbers and resident ID numbers.
 */
public class TextUtil {

    /** 11 digits starting 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Area code 0 plus 2 or 3 digits, optional hyphen, 7 or 8 digits, optional extension. */
    private static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}(-\\d{1,6})?$");
    /** Weights of the first 17 digits of an 18-digit ID number. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each weighted sum mod 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** Province-level area codes (first two digits). */
    private static final Set<String> PROVINCES = new HashSet<>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isTelephoneNumber(String tel) {
        return tel != null && TELEPHONE.matcher(tel).matches();
    }

    /**
     * Checks an 18-digit ID number (with its check character) or an old 15-digit one.
     *
     * @return "" when the number is valid, otherwise the reason it is not
     */
    public static String idCardValidate(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        String id = idCard.toUpperCase(Locale.ROOT);
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+") || (id.length() == 18 && !String.valueOf(id.charAt(17)).matches("[0-9X]"))) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        if (!isValidBirthday(birthday)) {
            return "身份证生日无效。";
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES[sum % 11] != id.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }

    /** yyyyMMdd, a real date, not before 1900 and not in the future. */
    private static boolean isValidBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) >= 1900 && !date.after(new Date());
    }
}
