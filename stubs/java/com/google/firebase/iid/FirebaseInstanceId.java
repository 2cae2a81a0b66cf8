/*
 * Stand-in for Firebase Instance ID (a push service, not served as a jar): it hands its listener
 * this installation's token, made once per process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final InstanceIdResult result = new InstanceIdResult() {
            public String getToken() {
                return token;
            }
        };
        return new Task<InstanceIdResult>() {
            public InstanceIdResult getResult() {
                return result;
            }

            public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
                listener.onComplete(this);
                return this;
            }
        };
    }
}
