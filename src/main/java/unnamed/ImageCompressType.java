/*
 * Maps each image compression choice to an integer code, -1, 0 or 1, and maps a code back to its
 * choice.
 */
package unnamed;

public enum ImageCompressType {

	IMAGE_COMPRESS_TYPE_UNKNOWN(-1),

	IMAGE_COMPRESS_TYPE_COMPRESS(0),
	
	IMAGE_COMPRESS_TYPE_ORIGINAL(1);
	
	ImageCompressType(int code){
		this.code = code;
	}
	
	public final int code;

	public int getCode() {
		return code;
	}

	/**
	 * Any code other than 0 or 1 gives UNKNOWN; for example, fromCode(5) returns
	 * IMAGE_COMPRESS_TYPE_UNKNOWN.
	 */
	public static ImageCompressType fromCode(int code){
		switch (code) {
			case 0:
				return IMAGE_COMPRESS_TYPE_COMPRESS;

			case 1:
				return IMAGE_COMPRESS_TYPE_ORIGINAL;

			case -1:
			default:
				return IMAGE_COMPRESS_TYPE_UNKNOWN;
		}
	}
}
