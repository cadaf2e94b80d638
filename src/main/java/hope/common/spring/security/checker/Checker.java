/*
 * Defines the access check that the composite checkers are built from: isGranted returns a verdict
 * or throws an authorization error, and log writes a tab-indented description of a checker tree
 * into a StringBuffer. The interface also holds the liveCheck guard and four shared checkers,
 * which always pass, always refuse, require a login, or require a login plus an active account.
 */
package hope.common.spring.security.checker;

import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.service.runtime.Resource;
import hope.common.spring.security.Customer;
import hope.common.wire.errors.AuthorizationErrorEnum;

import java.util.Map;

/**
 * 检查器
 *
 */
@FunctionalInterface
public interface Checker {

  /**
   * Login is tested before activity, so a null or anonymous customer gets LOGIN_REQUIRED even when
   * it is also inactive; only a known but inactive customer gets FROZEN.
   */
  static void liveCheck(Customer customer) {
    if (customer == null || customer.isAnonymous()) {
      throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_LOGIN_REQUIRED).build();
    }
    if (!customer.isActive()) {
      throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_FROZEN).build();
    }
  }

  /**
   * 检查当前用户是否允许访问该路径
   * ctx: 上下文对象, 存储所有必要的信息供检查器来判断用户是否允许访问该资源.
   */
  boolean isGranted(final Resource path, final Customer customer, final Map ctx);

  Checker PASS = new Checker() {
    @Override
    public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
      return true;
    }

    @Override
    public void log(StringBuffer buffer, int step) {
      logTab(buffer, step);
      buffer.append("PASS");
    }
  };

  /**
   * Refuses by throwing instead of returning false. An And that holds it therefore throws, while
   * an Or discards the throw and moves on to its next delegate.
   */
  Checker DENY = new Checker() {
    @Override
    public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
      throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_DENY).build();
    }

    @Override
    public void log(StringBuffer buffer, int step) {
      logTab(buffer, step);
      buffer.append("DENY");
    }
  };

  /**
   * Applies only the login half of liveCheck and never calls isActive; its log label is KNOWN.
   */
  Checker LOGIN = new Checker() {
    @Override
    public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
      if (customer == null || customer.isAnonymous()) {
        throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_LOGIN_REQUIRED).build();
      }
      return true;
    }

    @Override
    public void log(StringBuffer buffer, int step) {
      logTab(buffer, step);
      buffer.append("KNOWN");
    }
  };

  Checker ACTIVE = new Checker() {
    @Override
    public boolean isGranted(final Resource path, final Customer customer, final Map ctx) {
      if (customer == null || customer.isAnonymous()) {
        throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_LOGIN_REQUIRED).build();
      }
      if (!customer.isActive()) {
        throw HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_FROZEN).build();
      }
      return true;
    }

    @Override
    public void log(StringBuffer buffer, int step) {
      logTab(buffer, step);
      buffer.append("ACTIVE");
    }
  };


  /**
   * 打印 <b>整状态</b> 的权限检查
   */
  default void log(final StringBuffer buffer) {
    log(buffer, 0);
  }

  /**
   * The fallback label is the class simple name, written after the indent. Example: an And at step
   * 0 holding two RoleCheckers writes "<And>", then for each child a newline, one tab and "[Role]
   * " followed by its role set.
   */
  default void log(final StringBuffer buffer, final int step) {
    for (int i = 0; i < step; i ++) {
      buffer.append("\t");
    }
    buffer.append(getClass().getSimpleName());
  }

  default void logTab(final StringBuffer buffer, final int step) {
    for (int i = 0; i < step; i ++) {
      buffer.append("\t");
    }
  }

}
