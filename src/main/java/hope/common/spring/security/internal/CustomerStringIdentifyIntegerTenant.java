/*
 * Binds Customer to String ids and Integer tenant ids, with T as the subclass's own type. Its
 * anonymous customer has the id string "0" and tenant id 0.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerStringIdentifyIntegerTenant<T extends CustomerStringIdentifyIntegerTenant> extends Customer<T, String, Integer> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, String, Integer> {

    @Override
    public Integer getTenantId() {
      return 0;
    }

    @Override
    public String getId() {
      return "0";
    }

  }

}
