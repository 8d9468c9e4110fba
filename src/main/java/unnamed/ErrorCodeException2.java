/*
 * A Throwable that carries only an integer error code, with no message or cause.
 */
package unnamed;

/**
 * 带错误码的错误
 */

public class ErrorCodeException2 extends Throwable {
    public int code;

    public ErrorCodeException2(int code) {
        super();

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
