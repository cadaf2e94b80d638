package hope.common.wire.errors;

import hope.common.api.error.Error;

/**
 * Errors of the server side.
 */
public enum ServerErrorEnum {
    SECURITY_ANONYMOUS_UN_CHANGEABLE(50001, "Anonymous customer can not be changed");

    private final int code;
    private final String description;

    ServerErrorEnum(final int code, final String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * A new Error of this code and description; changing it leaves the constant untouched.
     */
    public Error copy() {
        return new Error().setCode(code).setDescription(description);
    }
}
