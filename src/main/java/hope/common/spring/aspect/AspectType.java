/*
 * Marks when an aspect runs: before, after, on exception, or all (deprecated).
 */
package hope.common.spring.aspect;

public enum AspectType {

    /**
     * 执行前后&异常
     */
    @Deprecated
    ALL,

    /**
     * 执前
     */
    BEFORE,

    /**
     * 执后
     */
    AFTER,

    /**
     * 异常
     */
    EXCEPTION
}
