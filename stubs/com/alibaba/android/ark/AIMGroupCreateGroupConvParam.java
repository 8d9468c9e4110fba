// Stand-in for the IM SDK's parameters of a new group conversation.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMGroupCreateGroupConvParam {
    public String title;
    public String bizType;
    public ArrayList<AIMUserId> uids = new ArrayList<>();
    public HashMap<String, String> ext;
}
