/*
 * Yields a customer context on demand; the constant supplier always hands back the shared
 * anonymous context.
 */
package hope.common.spring.context;

import hope.common.spring.security.Customer;

/**
 * Customer context supplier.
 *
 */
@FunctionalInterface
public interface CustomerContextSupplier<T extends Customer> {
    CustomerContextSupplier ANONYMOUS_CUSTOMER_CONTEXT_SUPPLIER = () -> CustomerContext.ANONYMOUS_CUSTOMER_CONTEXT;

    CustomerContext<T> get();
}
