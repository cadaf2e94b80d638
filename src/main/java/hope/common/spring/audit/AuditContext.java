/*
 * Carries the audited identifier, its tenant and an optional extra map for audit aspects. The
 * builder's build() returns an anonymous subclass with no customer, while from(customer) wraps a
 * Customer in CustomerAuditContextAdapter. The String/Long/Integer checks are Java asserts, so
 * they run only with assertions enabled.
 */
package hope.common.spring.audit;

import hope.common.spring.security.Customer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 审计上下文
 *
 * <p/>
 * 类似 {@link org.springframework.data.domain.AuditorAware<T>} 的例子，用于审计上下文(AOP 切面)传递依赖的一些上下文信息
 */
@SuppressWarnings("unchecked")
public abstract class AuditContext<Identify, Tenant> {

    /**
     * auditor identifier
     */
    protected Identify identifier;

    /**
     * auditor belong tenant
     */
    protected Tenant tenant;

    /**
     * 扩展属性
     */
    protected Map extra;

    /**
     * 使用泛型子类
     */
    protected AuditContext() {
    }

    /**
     * With assertions off, any type or null passes. With them on, build() fails here if
     * identifier() or tenant() was never called.
     */
    protected AuditContext(Identify identifier, Tenant tenant, Map extra) {
        assert identifier != null : "Identify can not be empty(please set your default value)";
        assert (identifier instanceof String) || (identifier instanceof Long) || (identifier instanceof Integer) :
                "Identify must be a String or Number(Long|Integer) type";
        assert tenant != null : "Tenant can not be empty(please set your default value)";
        assert (tenant instanceof String) || (tenant instanceof Long) || (tenant instanceof Integer) :
                "Tenant must be a String or Number(Long|Integer) type";
        this.identifier = identifier;
        this.tenant = tenant;
        this.extra = extra;
    }

    /**
     * -1 autoboxes to Integer, so the asserts accept it. extra stays null, so callers of
     * getExtra() must handle null.
     */
    public static final AuditContext EMPTY = AuditContext.builder()
            .identifier(-1)
            .tenant(-1)
            .build();

    public static <Identify, Tenant> AuditContextBuilder<Identify, Tenant> builder() {
        return new AuditContextBuilder<Identify, Tenant>();
    }

    /**
     * The adapter reads id and tenant from the customer on each call, and the inherited fields
     * stay unset.
     */
    public static <T extends Customer, Identify, Tenant> AuditContext<Identify, Tenant> from(final Customer<T, Identify, Tenant> customer) {
        return new CustomerAuditContextAdapter(customer);
    }

    public Identify getIdentifier() {
        return identifier;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public Map getExtra() {
        return extra;
    }

    abstract public <T extends Customer> Optional<T> getCustomer();

    public static final class AuditContextBuilder<Identify, Tenant> {
        private Identify identifier;
        private Tenant tenant;
        private Map extra;

        private AuditContextBuilder() {
        }

        /**
         * Same checks as the constructor, so with assertions on, a bad value fails at this call
         * rather than at build().
         */
        public AuditContextBuilder<Identify, Tenant> identifier(Identify identifier) {
            assert identifier != null : "Identify can not be empty(please set your default value)";
            assert (identifier instanceof String) || (identifier instanceof Long) || (identifier instanceof Integer) :
                    "Identify must be a String or Number(Long|Integer) type";
            this.identifier = identifier;
            return this;
        }

        public AuditContextBuilder<Identify, Tenant> tenant(Tenant tenant) {
            assert tenant != null : "Tenant can not be empty(please set your default value)";
            assert (tenant instanceof String) || (tenant instanceof Long) || (tenant instanceof Integer) :
                    "Tenant must be a String or Number(Long|Integer) type";
            this.tenant = tenant;
            return this;
        }

        /**
         * Keeps the caller's map by reference and replaces anything added through extra(key,
         * value).
         */
        public AuditContextBuilder<Identify, Tenant> extra(Map extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Creates a HashMap only when none exists. After extra(Map), this puts into the caller's
         * map, which throws UnsupportedOperationException if that map is unmodifiable.
         */
        public AuditContextBuilder<Identify, Tenant> extra(String key, Object value) {
            if (this.extra == null) {
                this.extra = new HashMap();
            }
            this.extra.put(key, value);
            return this;
        }

        /**
         * The method's own type parameters shadow the builder's, so the result is an unchecked
         * cast. getCustomer() on the built context is always empty.
         */
        public <Identify, Tenant> AuditContext<Identify, Tenant> build() {
            return new AuditContext(this.identifier, this.tenant, this.extra) {
                @Override
                public Optional<Customer> getCustomer() {
                    return Optional.empty();
                }
            };
        }
    }
}
