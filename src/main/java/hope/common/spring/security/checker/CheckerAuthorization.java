/*
 * Mutable holder that pairs a resource and its authorization declaration with a supplier of the
 * Checker that guards it, plus an internal flag. Every setter returns this, so the calls can be
 * chained.
 */
package hope.common.spring.security.checker;

import hope.common.proto.swagger.Authorization;
import hope.common.service.runtime.Resource;

import java.util.function.Supplier;

/**
 * 检查器权限
 *
 */
public class CheckerAuthorization {

  /**
   * Stored as a Supplier, so a Checker exists only once a caller invokes get(), and each call can
   * yield a different instance.
   */
  protected Supplier<Checker> checker; // 检查器
  protected Authorization authorization; // 授权声明
  protected Resource resource; // 资源
  protected boolean isInternal; // 内部权限


  public Supplier<Checker> getChecker() {
    return this.checker;
  }

  public CheckerAuthorization setChecker(Supplier<Checker> checker) {
    this.checker = checker;
    return this;
  }

  public CheckerAuthorization setInternal(boolean internal) {
    isInternal = internal;
    return this;
  }

  public boolean isInternal() {
    return this.isInternal;
  }

  public Authorization getAuthorization() {
    return authorization;
  }

  public CheckerAuthorization setAuthorization(Authorization authorization) {
    this.authorization = authorization;
    return this;
  }

  public Resource getResource() {
    return resource;
  }

  public CheckerAuthorization setResource(Resource resource) {
    this.resource = resource;
    return this;
  }

}
