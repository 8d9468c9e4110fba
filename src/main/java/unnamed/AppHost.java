/*
 * Interface that a reporter or SDK wrapper reads the app through. Only getConfig must be
 * implemented; every other getter defaults to null, so callers must check the result before using
 * it.
 */
package unnamed;

/**
 * What a reporter or SDK wrapper needs from the app: its settings, and for the security manager
 * its log sink, cloud switch text, recording, trip feeds, file place, server and driver state (a
 * host that serves only the settings has none of these).
 */
public interface AppHost {
    AppConfig getConfig();

    default LogSink getLogger() { return null; }

    default TextSupplier getTextSupplier() { return null; }

    default RecordConfig getRecordConfig() { return null; }

    default GpsProvider getGpsProvider() { return null; }

    default FeatureConfig getFeatureConfig() { return null; }

    default CloudHelper getCloudHelper() { return null; }

    default CityInfo getCityInfo() { return null; }
}
