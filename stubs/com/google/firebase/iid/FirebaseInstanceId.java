// Stand-in for Firebase's FirebaseInstanceId: getToken() gives this app instance's push token,
// a random one made at the first call and kept for the life of the process.
package com.google.firebase.iid;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Never null here; Firebase returns null until a token is available.
        if (token == null) {
            StringBuilder builder = new StringBuilder();
            SecureRandom random = new SecureRandom();
            for (int i = 0; i < 32; i++) {
                builder.append(Integer.toHexString(random.nextInt(16)));
            }
            token = builder.toString();
        }
        return token;
    }
}
