/*
 * Classifies a value into one of three type tags by its runtime class.
 */
package hope.common.spring.util;

public
class TripleTypes
{
    public static
    Type map(final Object given)
    {
        if (given instanceof Long)    return Type.LONG;
        if (given instanceof Integer) return Type.INTEGER;

        // Anything else, including null, falls through to STRING.
        return Type.STRING;
    }

    public enum
    Type
    {
        LONG,
        INTEGER,
        STRING
    }
}
