/*
 * Plain stand-in for Firebase Cloud Messaging's FirebaseMessaging, written from the app's calls
 * (MainActivity: getInstance().getToken().addOnCompleteListener, then the token goes to
 * /common/fcm_token). There is no Firebase server behind it: the token is made once per process
 * from a random UUID and given as an already completed Play services Task.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = "fcm-" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
