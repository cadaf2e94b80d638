package hope.common.api;

import hope.common.api.error.Error;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body: a code (0 means unset), a message, a payload and the errors collected so far.
 */
public class Result<P> {
    private int code;
    private String message;
    private P payload;
    private final List<Error> errors = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public Result<P> setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Result<P> setMessage(String message) {
        this.message = message;
        return this;
    }

    public P getPayload() {
        return payload;
    }

    public Result<P> setPayload(P payload) {
        this.payload = payload;
        return this;
    }

    public List<Error> getErrors() {
        return errors;
    }

    /**
     * Appends the error after those already added.
     */
    public Result<P> addError(Error error) {
        errors.add(error);
        return this;
    }
}
