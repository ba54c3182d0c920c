/*
 * Stand-in for the overseas platform's sign-in and store services (not rebuilt here), which
 * FNAdapterHW uses. Signing in signs in a guest account with a generated uid; it stays
 * signed in until signOut. Binding gives the signed-in guest a platform account of its own, with
 * a generated open id, under the same uid.
 */
package com.overseas.platform;

import android.app.Activity;

import java.util.UUID;

public class SignInClient {
    public interface Callback {
        void onSuccess(Account account);

        void onFailure(String msg);
    }

    public static class Account {
        public final String uid;
        public final String identity;
        public final String userName;
        public final String platform;
        public final String openId;

        Account(String uid, String identity, String userName, String platform, String openId) {
            this.uid = uid;
            this.identity = identity;
            this.userName = userName;
            this.platform = platform;
            this.openId = openId;
        }
    }

    private static Account current;

    public static void signIn(Activity activity, String clientId, Callback callback) {
        if (current == null) {
            String uid = String.valueOf(100000 + (UUID.randomUUID().getMostSignificantBits() & 0x7fffffL));
            current = new Account(uid, UUID.randomUUID().toString(), "guest_" + uid, "guest", "");
        }
        callback.onSuccess(current);
    }

    public static void bind(Activity activity, Callback callback) {
        if (current == null) {
            callback.onFailure("not signed in");
            return;
        }
        current = new Account(current.uid, current.identity, current.userName, "overseas", UUID.randomUUID().toString());
        callback.onSuccess(current);
    }

    public static void signOut() {
        current = null;
    }
}
