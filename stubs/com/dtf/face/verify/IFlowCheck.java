package com.dtf.face.verify;

import android.content.Context;

import java.util.Map;

/** Stand-in for the DTF face SDK's flow check: says whether the flow goes on from one step to the next. */
public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String preOperationType, String nextOperationType, Map<String, Object> params);
}
