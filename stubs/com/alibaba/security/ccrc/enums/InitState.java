// Stand-in for the content-risk (CRO) audio SDK (a device/server SDK): the result kinds of activating a scene.
package com.alibaba.security.ccrc.enums;

public enum InitState {
    INIT_SUCCESS,
    INITED,
    INIT_FAIL
}
