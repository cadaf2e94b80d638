package hope.common.runtime;

/**
 * Runtime check model, bound from hope.runtime.check.module.
 */
public enum Model {
    UNCHECK
}
