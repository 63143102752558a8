/*
 * Holds the signed-in user's profile and app-wide shared references in one lazily created instance
 * that getInstance hands out, and turns server timestamps into relative labels. setUserInfo fills
 * the profile after sign-in. timeAgo shifts the device clock by timeOffset in milliseconds before
 * measuring. The static encodeNumber and decodeNumber pair turns an integer string into a digit
 * code and back.
 */
package com.rallarix.association.custom;

import android.app.Activity;

import com.rallarix.association.AccountActivity;
import com.rallarix.association.LoginActivity;
import com.rallarix.association.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserSession {
    public static UserSession instance;

    public String nickname = "";
    public String avatarUrl = "";
    public String headThumb = "";
    public int userType = 0;
    public int userId = 0;
    public String token = "";
    public String userToken = "";

    public int permission = 0;

    public int screenWidth = 0;

    public int baseWidth = 320;

    public MainActivity mainActivity;
    public LoginActivity loginActivity;
    public AccountActivity accountActivity;
    public Activity bootActivity;

    public Object associationAdapter;
    public Object associationList;

    public Object extraData;
    public Object extraInfo;

    public long timeOffset = 0;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void setUserInfo(int userId, String nickname, String token, String avatarUrl, int userType, int permission) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatarUrl = this.headThumb = avatarUrl;
        this.userType = userType;
        this.token = this.userToken = token;
        this.permission = permission;
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss form and keeps characters 5 to 10, the MM-dd part, when
     * parsing fails or the time is three or more days old; a string under ten characters throws
     * StringIndexOutOfBoundsException. Example: 90 seconds ago gives 1 with the minutes label,
     * 7200 seconds gives 2 with the hours label, and under 60 seconds, future times included,
     * gives the just-now label.
     */
    @SuppressWarnings("deprecation")
    public String timeAgo(String timeString) {
        String res = timeString.substring(5, 10);

        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date given = sdf.parse(timeString);
            long today = now.getTime() + timeOffset;
            long thatDay = given.getTime();
            now.setTime(today);

            today /= 1000;
            thatDay /= 1000;

            if (thatDay > today - 60) {
                res = "刚刚";
            } else if (today - thatDay < 3600) {
                res = ((today - thatDay) / 60) + "分钟前";
            } else if (today - thatDay < 86400) {
                res = ((today - thatDay) / 3600) + "小时前";
            } else if (today - thatDay < 86400 * 3) {
                // Between one and three days, the yesterday label needs the calendar day before
                // now. The second test covers now being the 1st, comparing with the date 24 hours
                // earlier. Any other day keeps MM-dd.
                if (now.getMonth() == given.getMonth() && now.getDate() == given.getDate() + 1) {
                    res = "昨天";
                } else if (now.getDate() == 1 && given.getDate() == new Date(now.getTime() - 86400000L).getDate()) {
                    res = "昨天";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Writes the number in base 4 with each digit raised by one, so no digit is 5, puts 5 before
     * each and adds a closing 5. Example: "6" gives pt "23" and "52535"; "0" or a negative number
     * gives just "5".
     */
    public static String encodeNumber(String clear) {
        int a = Integer.parseInt(clear);
        String pt = "";
        while (a > 3) {
            pt = (a % 4 + 1) + pt;
            a /= 4;
        }
        if (a > 0) {
            a++;
            pt = a + pt;
        }
        String res = "";
        for (int i = 0; i < pt.length(); i++) {
            char ch = pt.charAt(i);
            res += "5" + ch;
        }
        res += "5";
        return res;
    }

    /**
     * Drops every 5 and reads the rest in base 4 with each digit lowered by one: "52535" becomes
     * "23", then 0*4+1 = 1 and 1*4+2 = 6.
     */
    public static String decodeNumber(String enc) {
        enc = enc.replace("5", "");
        int a = 0;
        for (int i = 0; i < enc.length(); i++) {
            a *= 4;
            String ch = enc.charAt(i) + "";
            a += Integer.parseInt(ch) - 1;
        }
        return a + "";
    }
}
