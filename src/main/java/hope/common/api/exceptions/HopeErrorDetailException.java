/*
 * Wraps exactly one Error in an unchecked exception, built through the nested Builder. The Builder
 * starts from either an Error or an AuthorizationErrorEnum constant, whose copy() gives a fresh
 * Error so the constant itself is not touched.
 */
package hope.common.api.exceptions;

import hope.common.api.error.Error;
import hope.common.wire.errors.AuthorizationErrorEnum;

import java.util.List;

/**
 * Unchecked exception carrying the errors that explain it.
 */
public class HopeErrorDetailException extends RuntimeException {
    private final List<Error> errors;

    protected HopeErrorDetailException(final Error error) {
        // The message is the code and description, plus the properties map when it has any, e.g.
        // "40302 Access denied".
        super(error.getCode() + " " + error.getDescription() + (error.getProperties().isEmpty() ? "" : " " + error.getProperties()));
        // List.of gives an unmodifiable one-element list.
        this.errors = List.of(error);
    }

    public static Builder errorBuilder(final Error error) {
        return new Builder(error);
    }

    public static Builder errorBuilder(final AuthorizationErrorEnum error) {
        return new Builder(error.copy());
    }

    public List<Error> getErrors() {
        return errors;
    }

    public static class Builder {
        private final Error error;

        private Builder(final Error error) {
            this.error = error;
        }

        public HopeErrorDetailException build() {
            return new HopeErrorDetailException(error);
        }
    }
}
