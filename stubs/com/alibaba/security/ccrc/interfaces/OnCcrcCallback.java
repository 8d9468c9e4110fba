// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): activation and detection callbacks.
package com.alibaba.security.ccrc.interfaces;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcDetectResult;

public interface OnCcrcCallback {
    void onDetectResult(CcrcDetectResult result);

    void onInit(InitState state, InitResult result);
}
