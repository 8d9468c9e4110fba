// Stand-in for the SCTX SDK's SCTXTraceLocation (a recorded trace point): a value type.
package com.amap.sctx.trace;

public class SCTXTraceLocation {
}
