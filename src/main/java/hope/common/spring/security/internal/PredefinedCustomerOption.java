/*
 * Lists the nine pairings of id type and tenant type, each holding factories for an ordinary
 * customer and an anonymous customer of the matching class. map picks the entry from the id and
 * tenant classes. normal() and anonymous() then build a fresh instance on each call through the
 * stored suppliers.
 */
package hope.common.spring.security.internal;

import hope.common.spring.security.Customer;

import java.util.function.Supplier;

public enum PredefinedCustomerOption {

  LongIdentifyLongTenant(() -> new CustomerLongIdentifyLongTenant<>(), () -> CustomerLongIdentifyLongTenant.anonymous()),
  LongIdentifyIntegerTenant(() -> new CustomerLongIdentifyIntegerTenant<>(), () -> CustomerLongIdentifyIntegerTenant.anonymous()),
  LongIdentifyStringTenant(() -> new CustomerLongIdentifyStringTenant<>(), () -> CustomerLongIdentifyStringTenant.anonymous()),

  IntegerIdentifyLongTenant(() -> new CustomerIntegerIdentifyLongTenant<>(), () -> CustomerIntegerIdentifyLongTenant.anonymous()),
  IntegerIdentifyIntegerTenant(() -> new CustomerIntegerIdentifyIntegerTenant<>(), () -> CustomerIntegerIdentifyIntegerTenant.anonymous()),
  IntegerIdentifyStringTenant(() -> new CustomerIntegerIdentifyStringTenant<>(), () -> CustomerIntegerIdentifyStringTenant.anonymous()),

  StringIdentifyLongTenant(() -> new CustomerStringIdentifyLongTenant<>(), () -> CustomerStringIdentifyLongTenant.anonymous()),
  StringIdentifyIntegerTenant(() -> new CustomerStringIdentifyIntegerTenant<>(), () -> CustomerStringIdentifyIntegerTenant.anonymous()),
  StringIdentifyStringTenant(() -> new CustomerStringIdentifyStringTenant<>(), () -> CustomerStringIdentifyStringTenant.anonymous())
  ;

  /**
   * Only Long and Integer are matched exactly; any other class in either position, including null,
   * falls through to the String choice for that position. Example: map(Integer.class, Short.class)
   * returns IntegerIdentifyStringTenant, and map(null, Long.class) returns
   * StringIdentifyLongTenant.
   */
  public static PredefinedCustomerOption map(final Class identifyClz, final Class tenantClz) {
    if (Long.class.equals(identifyClz)) {
      if (Long.class.equals(tenantClz)) {
        return LongIdentifyLongTenant;
      }
      if (Integer.class.equals(tenantClz)) {
        return LongIdentifyIntegerTenant;
      }
      return LongIdentifyStringTenant;
    }

    if (Integer.class.equals(identifyClz)) {
      if (Long.class.equals(tenantClz)) {
        return IntegerIdentifyLongTenant;
      }
      if (Integer.class.equals(tenantClz)) {
        return IntegerIdentifyIntegerTenant;
      }
      return IntegerIdentifyStringTenant;
    }


    // identify = String
    if (Long.class.equals(tenantClz)) {
      return StringIdentifyLongTenant;
    }
    if (Integer.class.equals(tenantClz)) {
      return StringIdentifyIntegerTenant;
    }

    return StringIdentifyStringTenant;
  }

  /**
   * Raw Customer suppliers let one field hold every generic variant, so the built customer is
   * returned without its concrete type.
   */
  private final Supplier<Customer> normal;
  private final Supplier<Customer> anonymous;

  PredefinedCustomerOption(final Supplier<Customer> normal, final Supplier<Customer> anonymous) {
    this.normal = normal;
    this.anonymous = anonymous;
  }

  /**
   * Each call goes through the supplier to the class's static anonymous() factory, so a new
   * anonymous customer comes back every time instead of a shared one.
   */
  public Customer anonymous() {
    return this.anonymous.get();
  }

  public Customer normal() {
    return this.normal.get();
  }

}
