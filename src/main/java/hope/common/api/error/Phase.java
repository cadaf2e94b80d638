package hope.common.api.error;

/**
 * Where an error arose.
 */
public enum Phase {
    CONTROLLER
}
