package hope.common.enumeration;

/**
 * Marks the enums of an application whose constants serve as authorities.
 */
public interface Enumeration {
}
