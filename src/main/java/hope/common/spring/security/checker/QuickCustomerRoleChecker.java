/*
 * Lets each application decide the platform and tenant role levels of its own customer type. Every
 * method defaults to false, so an implementation overrides only the levels it supports.
 */
package hope.common.spring.security.checker;

import hope.common.spring.security.Customer;

/**
 * 由于 用户的类型应该 隶属于当前应用, 那么 各个应用的角色检查模块 具体实现应该由应用自身提供.
 *
 */
@SuppressWarnings({ "unchecked" })
public interface QuickCustomerRoleChecker<T extends Customer> {

  // Overrides nothing, so every question answers false.
  QuickCustomerRoleChecker ALWAYS_FAIL_ROLE_CHECKER = new QuickCustomerRoleChecker() {};

  default boolean isPlatform(final T customer) {return false;}

  default boolean isPlatformManager(final T customer) {return false;}

  default boolean isPlatformOwner(final T customer) {return false;}

  default boolean isTenant(final T customer) {return false;}

  default boolean isTenantManager(final T customer) {return false;}

  default boolean isTenantOwner(final T customer) {return false;}

}
