/*
 * Presents a Customer as an AuditContext by reading the identifier and tenant from that customer
 * on every call, leaving the inherited fields null. The extra map is always empty, and
 * getCustomer() returns the wrapped customer.
 */
package hope.common.spring.audit;

import hope.common.spring.security.Customer;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * 一般用来适配现有的 {@link hope.common.spring.security.Customer} 到 {@link AuditContext}
 *
 */
class CustomerAuditContextAdapter<T extends Customer, Identify, Tenant> extends AuditContext<Identify, Tenant> {
    protected final Customer<T, Identify, Tenant> _delegator;

    protected CustomerAuditContextAdapter(Customer<T, Identify, Tenant> delegator) {
        this._delegator = delegator;
    }

    @Override
    public Identify getIdentifier() {
        return this._delegator.getId();
    }

    @Override
    public Tenant getTenant() {
        return this._delegator.getTenantId();
    }

    @Override
    public Map getExtra() {
        return Collections.emptyMap();
    }

    @Override
    public <T extends Customer> Optional<T> getCustomer() {
        // Optional.of throws NullPointerException if the adapter was built with a null customer.
        return Optional.of((T) _delegator);
    }
}
