package faceverify;

/** Stand-in for the DTF face SDK's frame-file callback (obfuscated): the file is ready, or it failed. */
public interface j {
    void a(String filePath, String metadata);

    void a();
}
