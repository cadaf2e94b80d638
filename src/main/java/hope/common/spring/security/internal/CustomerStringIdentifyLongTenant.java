/*
 * Binds Customer to String ids and Long tenant ids, with T as the subclass's own type. Its
 * anonymous customer has the id string "0" and tenant id 0L.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerStringIdentifyLongTenant<T extends CustomerStringIdentifyLongTenant> extends Customer<T, String, Long> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, String, Long> {

    @Override
    public Long getTenantId() {
      return 0L;
    }

    @Override
    public String getId() {
      return "0";
    }

  }

}
