// Stand-in for the app's backend (NOT the real server): the reply envelope every endpoint answers with.
package standin;

/** The envelope {@code {"code":int,"msg":string,"data":...}}; code 1 is success. */
public final class Reply {
    /** CommonErrorCode.loginDateError: unknown or missing token. */
    public static final int LOGIN_EXPIRED = -20005;
    /** CommonErrorCode.illegalUserError. */
    public static final int ILLEGAL_USER = -20007;

    final int code;
    final String msg;
    final Object data;
    /** A file answered as it is (an image, an apk), with msg holding its content type; null for the JSON envelope. */
    final transient byte[] file;

    private Reply(int code, String msg, Object data) {
        this(code, msg, data, null);
    }

    private Reply(int code, String msg, Object data, byte[] file) {
        this.code = code;
        this.msg = msg;
        this.data = data;
        this.file = file;
    }

    /** A file answered as it is, not in the envelope; byte ranges are honoured. */
    public static Reply file(byte[] bytes, String contentType) {
        return new Reply(1, contentType, null, bytes);
    }

    public static Reply ok(Object data) {
        return new Reply(1, "success", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(1, msg, data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    /** Thrown by a handler to answer with an error code at once. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        public Failure(int code, String msg) {
            super(msg, null, false, false);
            this.reply = fail(code, msg);
        }
    }
}
