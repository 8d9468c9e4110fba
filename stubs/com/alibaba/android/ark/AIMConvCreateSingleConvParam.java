// Stand-in for the IM SDK's parameters of a new single (two-person) conversation.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMConvCreateSingleConvParam {
    public String bizType;
    public ArrayList<AIMUserId> uids = new ArrayList<>();
    public HashMap<String, String> ext;
}
