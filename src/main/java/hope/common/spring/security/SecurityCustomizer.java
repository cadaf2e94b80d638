/*
 * Hook for adjusting SecurityContext checkers: all runs once after every method is registered, and
 * path may replace each method's supplier, returning the given one by default.
 */
package hope.common.spring.security;

import hope.common.service.runtime.Resource;
import hope.common.spring.security.checker.Checker;

import java.util.function.Supplier;

/**
 * SecurityCustomizer
 *
 */
public interface SecurityCustomizer {

    SecurityCustomizer EMPTY = it -> {
    };

    void all(final SecurityContext securityContext);

    default Supplier<Checker> path(final SecurityContext securityContext, final Resource resource, final Supplier<Checker> predefined, final boolean isDefault) {
        return predefined;
    }
}
