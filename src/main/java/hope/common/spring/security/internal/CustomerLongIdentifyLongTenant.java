/*
 * Binds Customer to Long ids and Long tenant ids, with T as the subclass's own type. Its anonymous
 * customer reports 0L for both id and tenant id.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerLongIdentifyLongTenant<T extends CustomerLongIdentifyLongTenant> extends Customer<T, Long, Long> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, Long, Long> {

    @Override
    public Long getTenantId() {
      return 0L;
    }

    @Override
    public Long getId() {
      return 0L;
    }

  }

}
