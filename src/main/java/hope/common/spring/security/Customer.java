package hope.common.spring.security;

import hope.common.enumeration.Enumeration;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Identity of customers
 */
public class Customer<T extends Customer, Identify, Tenant> implements Serializable {
    /**
     * Protected so subclasses can read it directly; null here means no authorities.
     */
    protected Set<? extends Enumeration> authorities;
    //    Customers identify
    private Identify id;
    // Tenant
    private Tenant tenantId;
    // Account
    private String account;
    // Name
    private String name;
    // Roles assigned
    private Collection<String> roles;
    // Extra information if needed
    private Map extra;
    // Remote host
    @Deprecated(forRemoval = true)
    private String remoteHost;
    // User agent
    @Deprecated(forRemoval = true)
    private String userAgent;
    // Defines whether the customer is in active status or not
    private boolean active = true;

    public Identify getId() {
        return id;
    }

    public T setId(Identify id) {
        this.id = id;
        // Setters return this cast to T so subclasses can chain calls. The cast is unchecked, so T
        // must be the subclass itself or a ClassCastException appears where the result is used.
        return (T) this;
    }

    public Tenant getTenantId() {
        return tenantId;
    }

    public T setTenantId(Tenant tenantId) {
        this.tenantId = tenantId;
        return (T) this;
    }

    public String getAccount() {
        return account;
    }

    public T setAccount(String account) {
        this.account = account;
        return (T) this;
    }

    public String getName() {
        return name;
    }

    public T setName(String name) {
        this.name = name;
        return (T) this;
    }

    /**
     * Gets user roles.
     */
    public Collection<String> getRoles() {
        return roles;
    }

    /**
     * Set user roles.
     */
    public T setRoles(Collection<String> roles) {
        // The given collection is kept as is, not copied; later changes to it change this
        // customer's roles.
        this.roles = roles;
        return (T) this;
    }

    /**
     * Get user authorities, or an empty set if none are set.
     */
    public Set<? extends Enumeration> getAuthorities() {
        // Never returns null, so callers can iterate without a check; the stored set itself is
        // returned, not a copy.
        return authorities == null ? Collections.emptySet() : authorities;
    }

    /**
     * Set user authorities.
     */
    public T setAuthorities(Set<Enumeration> authorities) {
        this.authorities = authorities;
        return (T) this;
    }

    /**
     * Get extra info
     */
    public Map getExtra() {
        return extra;
    }

    /**
     * Set extra info
     *
     * @param extra Extra info
     */
    public T setExtra(Map extra) {
        this.extra = extra;
        return (T) this;
    }

    public boolean isAnonymous() {
        return false;
    }

    /**
     * Get remote host address.
     */
    @Deprecated(forRemoval = true)
    public String getRemoteHost() {
        return remoteHost;
    }

    /**
     * Set remote host address.
     *
     * @param remoteHost remote host address
     */
    @Deprecated(forRemoval = true)
    public T setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
        return (T) this;
    }

    /**
     * Get user agent.
     */
    @Deprecated(forRemoval = true)
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Set user agent.
     */
    @Deprecated(forRemoval = true)
    public T setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return (T) this;
    }

    /**
     * Check whether customer has no roles
     *
     * @return true if customer has no roles; otherwise false
     */
    public boolean hasNoRole() {
        // A null or empty role collection both count as having no role.
        return roles == null || roles.isEmpty();
    }

    /**
     * Check whether customer has no authorities
     *
     * @return true if customer has no authorities; otherwise false
     */
    public boolean hasNoAuthority() {
        return authorities == null || authorities.isEmpty();
    }

    /**
     * Check whether customer is in active status
     *
     * @return true if customer is in active status otherwise false
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Customers start active; only this setter turns the flag off.
     */
    public T setActive(boolean active) {
        this.active = active;
        return (T) this;
    }

    /**
     * Check customer has any of the specific roles or not
     *
     * @param roles Roles to be checked
     * @return true if customer has any of the specific roles or roles is empty or null; otherwise false
     */
    public boolean hasAnyRoles(final Collection<String> roles) {
        // A null or empty request grants access, even to a customer with no roles. Example:
        // request ["A","B"] with customer roles ["B"] gives true; with ["C"] it gives false.
        if (roles == null || roles.isEmpty()) return true;
        Collection<String> customerRoles = getRoles();
        // Once the request is non-empty, a customer with no roles never matches.
        if (customerRoles == null || customerRoles.isEmpty()) return false;
        for (String role : roles) {
            if (customerRoles.contains(role)) return true;
        }
        return false;
    }

    /**
     * Check customer has any of the specific authorities or not
     *
     * @param authorities Authorities to be checked
     * @return true if customer has any of the specific authorities or authorities is empty or null; otherwise false
     */
    public boolean hasAnyAuthorities(final Collection<Enumeration> authorities) {
        // Same rules as hasAnyRoles; matching relies on equals of the Enumeration values.
        if (authorities == null || authorities.isEmpty()) return true;
        Set<? extends Enumeration> customerAuthorities = getAuthorities();
        if (customerAuthorities == null || customerAuthorities.isEmpty()) return false;
        for (Enumeration authority : authorities) {
            if (customerAuthorities.contains(authority)) return true;
        }
        return false;
    }
}
