/*
 * Grants access when a logged-in, active customer holds at least one authority from a fixed set.
 * Anonymous or frozen users are rejected by Checker.liveCheck before any authority is compared.
 */
package hope.common.spring.security.checker;

import hope.common.enumeration.Enumeration;
import hope.common.service.api.EnumerationAuthority;
import hope.common.service.runtime.Resource;
import hope.common.spring.security.Customer;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 权限检查器
 *
 */
public class AuthorityChecker implements Checker {

  private final Set<Enumeration> authorities;

  public AuthorityChecker(final Collection<EnumerationAuthority> authorities) {
    // Unwraps each authority into its Enumeration through delegator(). Duplicates collapse into
    // one entry, the set cannot be modified afterwards, and a null element makes toUnmodifiableSet
    // throw.
    this.authorities = authorities.stream().map(it -> it.delegator()).collect(Collectors.toUnmodifiableSet());
  }

  @Override
  public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
    Checker.liveCheck(customer);
    return customer.hasAnyAuthorities(this.authorities);
  }

  @Override
  public void log(StringBuffer buffer, int step) {
    logTab(buffer, step);
    buffer.append("[Authority] ").append(authorities);
  }
}
