/*
 * Stores the whole account list as one Gson JSON string under a single SharedPreferences key;
 * every change reads the full list, edits it and writes it back. Account equality uses only
 * enterprise code and account name, which lets remove find a stored entry to replace or delete
 * whatever its password.
 */
package com.landavel.bts_sjb.business.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号列表（切换账号用），保存在 SharedPreferences；同一企业代码和账号只记一条
 */
public class DDZAccount {
    private static final String KEY = "accounts";
    private final SharedPreferences preferences;

    public DDZAccount(Context context) {
        preferences = context.getSharedPreferences("DDZAccount", Context.MODE_PRIVATE);
    }

    public List<Account> getAccountList() {
        String json = preferences.getString(KEY, null);
        // A missing key or a stored JSON null yields an empty, modifiable ArrayList, so callers
        // never receive null.
        List<Account> list = json == null ? null
                : new Gson().<List<Account>>fromJson(json, new TypeToken<List<Account>>() {}.getType());
        return list == null ? new ArrayList<Account>() : list;
    }

    // 保存（或更新密码），最近登录的排在最前
    public void saveAccount(String enterpriseCode, String accountName, String password) {
        Account account = new Account();
        account.enterpriseCode = enterpriseCode;
        account.accountName = accountName;
        account.password = password;
        List<Account> list = getAccountList();
        // Removing an equal entry first and then inserting at index 0 moves a reused account to
        // the front with its new password, instead of adding a duplicate.
        list.remove(account);
        list.add(0, account);
        save(list);
    }

    /**
     * Matches by enterprise code and account name, so the passed Account need not carry the stored
     * password.
     */
    public void deleteAccount(Account account) {
        List<Account> list = getAccountList();
        list.remove(account);
        save(list);
    }

    private void save(List<Account> list) {
        // apply writes to disk in the background, while reads through these preferences see the
        // new value at once.
        preferences.edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    public static class Account {
        /**
         * Default empty strings keep equals and hashCode working on an Account whose fields were
         * never set.
         */
        private String enterpriseCode = "";
        private String accountName = "";
        private String password = "";

        public String getEnterpriseCode() {
            return enterpriseCode;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false.
            if (!(obj instanceof Account)) {
                return false;
            }
            Account other = (Account) obj;
            // password is left out on purpose here, so entries that differ only in password count
            // as the same account.
            return enterpriseCode.equals(other.enterpriseCode) && accountName.equals(other.accountName);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, which keeps equal accounts at equal hash
            // codes.
            return enterpriseCode.hashCode() * 31 + accountName.hashCode();
        }
    }
}
