package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Stand-in for Firebase Auth's FirebaseUser: a user id made from the sign-in, and its ID token. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String signIn) {
        uid = UUID.nameUUIDFromBytes(signIn.getBytes()).toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }

    /** Already complete, as the real one is while the cached token is fresh. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("firebase-id-token." + uid));
    }
}
