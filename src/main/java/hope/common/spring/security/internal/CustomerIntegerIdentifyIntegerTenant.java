/*
 * Binds Customer to Integer ids and Integer tenant ids, with T as the subclass's own type, and
 * offers an anonymous customer whose id and tenant id are both 0.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerIntegerIdentifyIntegerTenant<T extends CustomerIntegerIdentifyIntegerTenant> extends Customer<T, Integer, Integer> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, Integer, Integer> {

    @Override
    public Integer getTenantId() {
      return 0;
    }

    @Override
    public Integer getId() {
      return 0;
    }

  }

}
