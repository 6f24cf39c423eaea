/*
 * Static string helpers: a phone-number check and a null-or-empty test.
 */
package com.elberio.platform.business.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class ATAStringUtils {

    /**
     * 验证电话号码格式是否正确
     *
     * @param strTelPhone 电话号码
     */
    public static boolean checkPhone(String strTelPhone) {
        strTelPhone.trim();
        // The argument must be non-null. After spaces and hyphens are dropped, "138 1234-5678"
        // becomes "13812345678", which is eleven digits and so matches. A tab or any other
        // separator is kept and makes the match fail.
        if (strTelPhone.contains(" ")) {
            strTelPhone = strTelPhone.replaceAll(" ", "");
        }
        if (strTelPhone.contains("-")) {
            strTelPhone = strTelPhone.replaceAll("-", "");
        }
        String regex = "^[0-9]{11}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(strTelPhone);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String cs) {
        return cs == null || cs.isEmpty() || cs.length() == 0;
    }
}
