/*
 * Base for anonymous customers. It reports an anonymous, inactive user with no roles or
 * authorities, and every setter throws an error that names the rejected method. Because liveCheck
 * tests isAnonymous before isActive, such a customer fails RoleChecker, AuthorityChecker and
 * ACTIVE with LOGIN_REQUIRED. Role and authority lookups answer false without reading their
 * arguments, so even an empty or null collection gives false.
 */
package hope.common.spring.security.internal;

import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.enumeration.Enumeration;
import hope.common.spring.security.Customer;
import hope.common.wire.errors.ServerErrorEnum;

import java.util.Collection;
import java.util.Set;

public abstract class ImmutableCustomer<T extends Customer, Identify, Tenant> extends Customer<T, Identify, Tenant> {

  /**
   * Attaches the rejected method's name to the error detail as its "method" property, so the
   * caller can tell which mutation was refused.
   */
  public static HopeErrorDetailException immutableMethod(final String method) {
    return HopeErrorDetailException.errorBuilder(
        ServerErrorEnum.SECURITY_ANONYMOUS_UN_CHANGEABLE.copy().setProperty("method", method)).build();
  }

  public interface ImmutableExceptions {

    /**
     * Each constant is built once, when the interface is first used, and the same instance is
     * thrown on every call to the matching setter.
     */
    HopeErrorDetailException
        getTenantId = immutableMethod("getTenantId"),
        getId = immutableMethod("getId"),
        setId = immutableMethod("setId"),
        setTenantId = immutableMethod("setTenantId"),
        setAccount = immutableMethod("setAccount"),
        setActive = immutableMethod("setActive"),
        setAuthorities = immutableMethod("setAuthorities"),
        setName = immutableMethod("setName"),
        setRoles = immutableMethod("setRoles")
    ;

  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public boolean isAnonymous() {
    return true;
  }

  @Override
  public boolean hasAnyAuthorities(final Collection<Enumeration> authorities) {
    return false;
  }

  @Override
  public boolean hasAnyRoles(final Collection<String> roles) {
    return false;
  }

  @Override
  public boolean hasNoAuthority() {
    return true;
  }

  /**
   * 匿名用户全都不具有角色
   */
  @Override
  public boolean hasNoRole() {
    return true;
  }

  /**
   * Every setter throws instead of returning T, so no call can change an anonymous customer's id,
   * tenant, account, active flag, roles, authorities or name.
   */
  @Override
  public T setId(final Identify id) {
    throw ImmutableExceptions.setId;
  }

  @Override
  public T setTenantId(final Tenant tenantId) {
    throw ImmutableExceptions.setTenantId;
  }

  @Override
  public T setAccount(final String account) {
    throw ImmutableExceptions.setAccount;
  }

  @Override
  public T setActive(final boolean active) {
    throw ImmutableExceptions.setActive;
  }

  @Override
  public T setAuthorities(final Set<Enumeration> authorities) {
    throw ImmutableExceptions.setAuthorities;
  }

  @Override
  public T setName(String name) {
    throw ImmutableExceptions.setName;
  }

  @Override
  public T setRoles(Collection<String> roles) {
    throw ImmutableExceptions.setRoles;
  }
}
