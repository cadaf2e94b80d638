/*
 * Exposes the current customer through one method, plus a shared constant context that returns the
 * anonymous customer.
 */
package hope.common.spring.context;

import hope.common.spring.security.Customer;
import hope.common.spring.security.internal.PredefinedCustomerOption;

/**
 * Holds customer context information
 *
 */
@FunctionalInterface
public interface CustomerContext<T extends Customer> {
    /**
     * Built once when the interface initializes and shared by every caller.
     */
    Customer ANONYMOUS_CUSTOMER = PredefinedCustomerOption.LongIdentifyIntegerTenant.anonymous();

    CustomerContext ANONYMOUS_CUSTOMER_CONTEXT = () -> ANONYMOUS_CUSTOMER;

    T customer();
}
