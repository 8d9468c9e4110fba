// Stand-in for the IM SDK's user id: a uid within a domain (the app's user type).
package com.alibaba.android.ark;

public class AIMUserId {
    public String uid;
    public String domain;

    public AIMUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }
}
