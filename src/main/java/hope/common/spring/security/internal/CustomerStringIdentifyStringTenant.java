/*
 * Binds Customer to String ids and String tenant ids, with T as the subclass's own type. Its
 * anonymous customer returns the string "0" for both ids.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

/**
 * 泛型的继承方法, 类似于 Entity定义, 用于框架自身使用
 */
public class CustomerStringIdentifyStringTenant<T extends CustomerStringIdentifyStringTenant> extends Customer<T, String, String> {

  /**
   * Returns a new immutable instance on every call.
   */
  public static AnonymousCustomer anonymous() {
    return new AnonymousCustomer();
  }

  private static class AnonymousCustomer extends ImmutableCustomer<AnonymousCustomer, String, String> {

    @Override
    public String getTenantId() {
      return "0";
    }

    @Override
    public String getId() {
      return "0";
    }
  }

}
