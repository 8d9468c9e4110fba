// Stand-in for the AJX3 SDK's delegate listener: what a map engine gives the AJX side (a marker type).
package com.autonavi.minimap.ajx3.sdk;

public interface IAjxDelegateListener {
}
