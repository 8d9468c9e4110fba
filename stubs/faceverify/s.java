package faceverify;

/** Stand-in for the DTF face SDK's engine state base type (obfuscated). */
public class s {
}
