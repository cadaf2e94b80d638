/*
 * Binds Customer to Integer ids and Long tenant ids, with T as the subclass's own type. Its
 * anonymous customer reports id 0 and tenant id 0L.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 *
 * 多租户, 基于id
 */
public class CustomerIntegerIdentifyLongTenant<T extends CustomerIntegerIdentifyLongTenant> extends Customer<T, Integer, Long> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, Integer, Long> {

    @Override
    public Long getTenantId() {
      return 0L;
    }

    @Override
    public Integer getId() {
      return 0;
    }

  }

}
