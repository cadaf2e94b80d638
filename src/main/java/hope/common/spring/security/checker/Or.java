/*
 * Grants access when any delegate grants it, trying the delegates in list order. head inserts at
 * the front so that delegate is tried first, while tail and append both add at the end.
 */
package hope.common.spring.security.checker;

import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.service.runtime.Resource;
import hope.common.spring.security.Customer;
import hope.common.wire.errors.AuthorizationErrorEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 或
 *
 */
public class Or implements Checker {

  protected List<Checker> delegates = new ArrayList<>();

  public List<Checker> getDelegates() {
    return this.delegates;
  }

  public Or tail(final Checker delegate) {
    this.delegates.add(delegate);
    return this;
  }

  public Or head(final Checker delegate) {
    this.delegates.add(0, delegate);
    return this;
  }

  public Or append(final Checker delegate) {
    this.delegates.add(delegate);
    return this;
  }

  /**
   * 其中一个检查器通过则会返回成功
   */
  @Override
  public boolean isGranted(Resource path, final Customer customer, Map ctx) {
    // A delegate that returns false or throws anything, such as DENY or a liveCheck failure, is
    // skipped; its error is discarded and the next delegate is tried.
    for (Checker checker : delegates) {
      try {
        if (checker.isGranted(path, customer, ctx)) {
          return true;
        }
      } catch (Throwable ignore) {}
    }
    // Reached when no delegate granted access, including when the list is empty, so Or never
    // returns false.
    throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_NO_AUTHORITY).build();
  }

  @Override
  public void log(StringBuffer buffer, int step) {
    logTab(buffer, step);
    buffer.append("<Or>");
    for (Checker it : delegates) {
      buffer.append("\n");
      it.log(buffer, step + 1);
    }
  }
}
