/*
 * Each method reaches a collaborator through ServiceLocator at the moment it is called. Storage
 * comes from the KeyValueStore3 entry for SharedPreferences. Every cipher and licence call goes to
 * CryptoService, which ApplicationLike registers at the end of its onCreate.
 */
package com.valdevia.tts.core;

import unnamed.CryptoService;
import unnamed.KeyValueStore;
import unnamed.KeyValueStore3;
import unnamed.LicenseClient;
import unnamed.SdkConfig;
import unnamed.ServiceLocator;
import unnamed.StorageType;

/**
 * The SDK config the app hands its TTS managers: the app's key-value store, and as cipher and
 * licence client its crypto component (CryptoService), whose licence is the STS credentials from
 * the app's server and whose app key is the app config's.
 */
public class TtsSdkConfig implements SdkConfig, LicenseClient {
    /**
     * Looked up again on every call and never cached, so each call uses whichever instance is
     * registered at that time.
     */
    private static CryptoService crypto() {
        return ServiceLocator.get(CryptoService.class);
    }

    @Override
    public KeyValueStore getStorage() {
        return ServiceLocator.get(KeyValueStore3.class).get(StorageType.SharedPreferences.toString());
    }

    @Override
    public LicenseClient getCipher() {
        // The same object acts as both the config and the licence client.
        return this;
    }

    @Override
    public String encrypt(String text) {
        return crypto().encrypt(text);
    }

    @Override
    public String decrypt(String text) {
        return crypto().decrypt(text);
    }

    @Override
    public void requestLicense(Callback callback) {
        // The method reference adapts the caller's Callback to the callback type that
        // fetchCredentials takes.
        crypto().fetchCredentials(callback::onResult);
    }

    @Override
    public String getAppKey() {
        return crypto().getAliTtsKey();
    }

    @Override
    public String getDeviceId() {
        return crypto().getDeviceId();
    }
}
