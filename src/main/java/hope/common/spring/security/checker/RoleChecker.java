/*
 * Grants access when a logged-in, active customer has any of the given role names. liveCheck
 * throws first for anonymous or frozen users.
 */
package hope.common.spring.security.checker;

import hope.common.service.runtime.Resource;
import hope.common.spring.security.Customer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 角色检查器
 *
 */
public class RoleChecker implements Checker {

  protected Set<String> roles;

  public RoleChecker(final Collection<String> roles) {
    // Copied into a HashSet, so later changes to the caller's collection are not seen and
    // duplicate names collapse.
    this.roles = new HashSet<>(roles);
  }

  @Override
  public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
    Checker.liveCheck(customer);
    return customer.hasAnyRoles(this.roles);
  }

  @Override
  public void log(StringBuffer buffer, int step) {
    logTab(buffer, step);
    buffer.append("[Role] ").append(roles);
  }
}
