package com.cyvalio.sdk.core.login2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The accounts saved on this device after a login or registration, kept as JSON in the
 * "mqaw_accounts" preferences. They feed auto-login, the login dialog's account list and the
 * account fields it fills in. An account is known by its user name; the most recent login
 * comes first.
 */
public class AccountStore {
    public static final String PREFS_NAME = "mqaw_accounts";
    public static final String KEY_RECORDS = "records";

    /**
     * One saved account. autoLoginFlag 1 lets auto-login pick it; token is the extra value the
     * login request sends with it (third-party token or server secret); accountKey is the
     * third-party account id or the box key it was saved for.
     */
    public static class AccountRecord {
        public String userName = "";
        public String password = "";
        public String token = "";
        public String userToken = "";
        public String sessionKey = "";
        public String accountKey = "";
        public String nickName = "";
        public String avatar = "";
        public String email = "";
        public String mobile = "";
        public String unionId = "";
        public String userId = "";
        public int loginType;
        public int state;
        public int status;
        public int autoLoginFlag;
        public long lastLoginTime;
    }

    public final SharedPreferences prefs;
    public final Gson gson = new Gson();

    public AccountStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All saved accounts, the most recent login first.
     */
    public synchronized ArrayList<AccountRecord> loadAccounts() {
        ArrayList<AccountRecord> records = null;
        String json = prefs.getString(KEY_RECORDS, null);
        if (json != null) {
            records = gson.fromJson(json, new TypeToken<ArrayList<AccountRecord>>() {
            }.getType());
        }
        if (records == null) {
            records = new ArrayList<>();
        }
        Collections.sort(records, new Comparator<AccountRecord>() {
            @Override
            public int compare(AccountRecord a, AccountRecord b) {
                return Long.compare(b.lastLoginTime, a.lastLoginTime);
            }
        });
        return records;
    }

    public synchronized boolean contains(AccountRecord record) {
        return indexOf(loadAccounts(), record.userName) >= 0;
    }

    /**
     * Saves a new account as the latest login.
     */
    public synchronized void insert(AccountRecord record) {
        ArrayList<AccountRecord> records = loadAccounts();
        record.lastLoginTime = nextLoginTime(records);
        records.add(0, record);
        save(records);
    }

    /**
     * Replaces the saved account of the same user name and makes it the latest login.
     */
    public synchronized void update(AccountRecord record) {
        ArrayList<AccountRecord> records = loadAccounts();
        int index = indexOf(records, record.userName);
        if (index >= 0) {
            records.remove(index);
        }
        record.lastLoginTime = nextLoginTime(records);
        records.add(0, record);
        save(records);
    }

    public synchronized void removeAccount(String userName) {
        ArrayList<AccountRecord> records = loadAccounts();
        int index = indexOf(records, userName);
        if (index >= 0) {
            records.remove(index);
            save(records);
        }
    }

    /**
     * The account saved with this session key, or null.
     */
    public synchronized AccountRecord getRecord(String sessionKey) {
        if (sessionKey == null) {
            return null;
        }
        for (AccountRecord record : loadAccounts()) {
            if (sessionKey.equals(record.sessionKey)) {
                return record;
            }
        }
        return null;
    }

    private static int indexOf(ArrayList<AccountRecord> records, String userName) {
        if (userName == null) {
            return -1;
        }
        for (int i = 0; i < records.size(); i++) {
            if (userName.equals(records.get(i).userName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The current time, kept above the newest saved login so two saves in one millisecond still
     * order.
     */
    private static long nextLoginTime(ArrayList<AccountRecord> records) {
        long now = System.currentTimeMillis();
        if (!records.isEmpty() && records.get(0).lastLoginTime >= now) {
            return records.get(0).lastLoginTime + 1;
        }
        return now;
    }

    private void save(ArrayList<AccountRecord> records) {
        prefs.edit().putString(KEY_RECORDS, gson.toJson(records)).commit();
    }
}
