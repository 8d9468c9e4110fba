package com.valdevia.tts.core;

import android.util.Base64;

import java.util.Map;

import unnamed.KeyValueStore;
import unnamed.LicenseClient;
import unnamed.SdkConfig;

/**
 * The SDK config a TTS user hands the TTS manager: a key-value file (the map) and an STS client
 * whose cipher is keyed by one byte; each license request runs onRequest and answers STS JSON.
 */
public final class TtsTestConfig {
    public static SdkConfig create(Map<String, String> disk, byte key, Runnable onRequest) {
        KeyValueStore store = new KeyValueStore() {
            public String getString(String k, String def) {
                return disk.containsKey(k) ? disk.get(k) : def;
            }

            public void putString(String k, String v) {
                disk.put(k, v);
            }

            public boolean getBoolean(String k, boolean def) {
                return def;
            }

            public long getLong(String k, long def) {
                return def;
            }

            public void remove(String k) {
                disk.remove(k);
            }
        };
        LicenseClient cipher = new LicenseClient() {
            private byte[] xor(byte[] b) {
                for (int i = 0; i < b.length; i++) {
                    b[i] ^= key;
                }
                return b;
            }

            public String encrypt(String text) {
                return Base64.encodeToString(xor(text.getBytes()), Base64.NO_WRAP);
            }

            public String decrypt(String text) {
                return new String(xor(Base64.decode(text, Base64.NO_WRAP)));
            }

            public void requestLicense(Callback callback) {
                onRequest.run();
                callback.onResult("{\"stsAccessKeyId\":\"id-1\",\"stsAccessKeySecret\":\"secret\",\"stsToken\":\"sts-1\"}");
            }

            public String getAppKey() {
                return "app-key";
            }

            public String getDeviceId() {
                return "device-1";
            }
        };
        return new SdkConfig() {
            public KeyValueStore getStorage() {
                return store;
            }

            public LicenseClient getCipher() {
                return cipher;
            }
        };
    }
}
