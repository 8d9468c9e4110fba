/*
 * Holds two memory-only Glide options for GIF decoding: decode format, and whether animation is
 * disabled (off by default).
 */
package unnamed;

public final class GifOptions {
   public static final Option<DecodeFormat> DECODE_FORMAT = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.o0oo00oo);
   public static final Option<Boolean> DISABLE_ANIMATION = Option.memory("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", Boolean.FALSE);
}
