/*
 * Combines checkers so access is granted only when every one of them grants it. They are asked in
 * the order they were appended, and checking stops at the first refusal; an exception thrown by a
 * delegate reaches the caller unchanged.
 */
package hope.common.spring.security.checker;

import hope.common.service.runtime.Resource;
import hope.common.spring.security.Customer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 和 , 所有都满足才返回true
 *
 */
public class And implements Checker {

  protected List<Checker> delegates = new ArrayList<>();

  public And append(final Checker delegate) {
    this.delegates.add(delegate);
    return this;
  }

  public List<Checker> getDelegates () {
    return this.delegates;
  }

  @Override
  public boolean isGranted(final Resource path, final Customer customer, Map ctx) {
    // With no delegates the loop never runs, so the result is true.
    for (Checker checker : delegates) {
      if (!checker.isGranted(path, customer, ctx)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void log(StringBuffer buffer, int step) {
    logTab(buffer, step);
    buffer.append("<And>");
    for (Checker it : delegates) {
      buffer.append("\n");
      it.log(buffer, step + 1);
    }
  }
}
