/*
 * Recognises AJAX requests from a lazily supplied header value.
 */
package hope.common.spring.util;

import java.util.function.Supplier;

public abstract
class Helper
{
    public static final String AJAX_HEADER = "x-requested-with";
    public static final String AJAX_VALUE  = "XMLHttpRequest";

    public static
    boolean isAjax(final Supplier<String> ajaxHeader)
    {
        // A null header value returns false, since equals is called on the constant.
        return AJAX_VALUE.equals(ajaxHeader.get());
    }
}
