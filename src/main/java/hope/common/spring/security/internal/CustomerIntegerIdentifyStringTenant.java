/*
 * Binds Customer to Integer ids and String tenant ids, with T as the subclass's own type. Its
 * anonymous customer has id 0 and the tenant id string "0".
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerIntegerIdentifyStringTenant<T extends CustomerIntegerIdentifyStringTenant> extends Customer<T, Integer, String> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, Integer, String> {

    @Override
    public String getTenantId() {
      return "0";
    }

    @Override
    public Integer getId() {
      return 0;
    }

  }

}
