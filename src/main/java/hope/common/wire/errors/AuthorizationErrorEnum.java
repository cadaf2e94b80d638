package hope.common.wire.errors;

import hope.common.api.error.Error;

/**
 * Errors of the access checks.
 */
public enum AuthorizationErrorEnum {
    AUTHORIZATION_LOGIN_REQUIRED(40101, "Login required"),
    AUTHORIZATION_FROZEN(40301, "Account frozen"),
    AUTHORIZATION_DENY(40302, "Access denied"),
    AUTHORIZATION_NO_AUTHORITY(40303, "No authority");

    private final int code;
    private final String description;

    AuthorizationErrorEnum(final int code, final String description) {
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
