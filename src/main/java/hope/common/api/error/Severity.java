package hope.common.api.error;

/**
 * How serious an error is.
 */
public enum Severity {
    ERROR
}
