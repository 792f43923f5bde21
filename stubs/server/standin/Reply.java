// Stand-in for the app's backend (NOT the real server): the reply envelope every endpoint answers with.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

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

    /** Page current (from 1) of size rows, as the app's page beans read it: {records, total, size, current, pages}. */
    public static JsonObject page(List<? extends JsonElement> rows, int current, int size) {
        if (size < 1) size = 10;
        if (current < 1) current = 1;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) records.add(rows.get(i));
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", rows.size());
        page.addProperty("size", size);
        page.addProperty("current", current);
        page.addProperty("pages", (rows.size() + size - 1) / size);
        return page;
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
