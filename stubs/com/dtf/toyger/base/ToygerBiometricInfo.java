package com.dtf.toyger.base;

import java.util.Map;

/** Stand-in for the DTF face SDK's engine biometric info: its extras. */
public class ToygerBiometricInfo {
    public Map<String, Object> extras;
}
