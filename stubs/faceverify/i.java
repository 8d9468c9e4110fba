package faceverify;

/** Stand-in for the DTF face SDK's face-info callback type (obfuscated; no member is called). */
public interface i {
}
