/*
 * Builds, at startup, a map from each service method in the module's proto to a
 * CheckerAuthorization whose checker decides access to it, and lets callers change those checkers
 * afterwards. afterPropertiesSet loads the services and the optional project authority enum class.
 * For every method it records the path and derives a checker in doInit from the operation's
 * authorization block (risky mode, preset role, roles and authorities), which
 * SecurityCustomizer.path may replace. CheckerBuilder predicates (prefix, suffix, substring,
 * exact, regex, Ant) select recorded paths and reassign their checkers through security(path,
 * ...). Lookups that miss the map get defCA, which reads the mutable default checker at each call.
 */
package hope.common.spring.security;

import hope.common.enumeration.Enumeration;
import hope.common.meta.project.ProjectAuthority;
import hope.common.proto.swagger.Authorization;
import hope.common.proto.swagger.Operation;
import hope.common.proto.swagger.RBAC;
import hope.common.service.api.EnumerationAuthority;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.service.api.ServiceMethodContext;
import hope.common.service.runtime.Resource;
import hope.common.spring.security.checker.And;
import hope.common.spring.security.checker.AuthorityChecker;
import hope.common.spring.security.checker.Checker;
import hope.common.spring.security.checker.CheckerAuthorization;
import hope.common.spring.security.checker.Or;
import hope.common.spring.security.checker.QuickCustomerRoleChecker;
import hope.common.spring.security.checker.RoleChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Common Context
 *
 */
public abstract class SecurityContext<MODULE extends hope.common.service.Module> implements InitializingBean {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Used by the builder factories when no usable path is given, so candidates() is empty and the
     * rule only logs a warning.
     */
    final Predicate<String> FAIL = it -> false;

    /**
     * Filled only by doInit, one entry per service class and method; read by checker() and by
     * security(path, ...), which matches entries on path alone.
     */
    protected Map<ServiceMethodContext, CheckerAuthorization> pathsChecker = new HashMap<>();

    // 1. 自定义 Checker
    @Autowired(required = false)
    protected SecurityCustomizer securityCustomizer = SecurityCustomizer.EMPTY;

    // 2. 快速检查器
    @Autowired(required = false)
    protected QuickCustomerRoleChecker quickCustomerRoleChecker = QuickCustomerRoleChecker.ALWAYS_FAIL_ROLE_CHECKER;
    /**
     * Built at the start of afterPropertiesSet from the injected quick checker, before any doInit
     * call uses it for preset role checks.
     */
    protected QuickCustomerRoleCheckerFactory quickCheckFactory;

    /**
     * Holds one entry per registered method, in service iteration order. A path shared by several
     * services appears once for each, so candidates() can repeat it.
     */
    protected List<String> paths = new ArrayList<>();

    Map<String, Service> services;
    boolean hasAuthorityDefinition;
    /**
     * Project-wide authority enum class name, set only after buildMapper accepted it; doInit uses
     * it when an RBAC block names no class of its own.
     */
    String authorityClz;

    protected abstract MODULE module();

    @Override
    public void afterPropertiesSet() {
        quickCheckFactory = new QuickCustomerRoleCheckerFactory(quickCustomerRoleChecker);
        hope.common.service.Module module = module();
        services = Collections.unmodifiableMap(module.service().services());
        final ProjectAuthority projectAuthority = module.project().getAuthority();
        // True only when the project has an authority section with a non-blank enum class name.
        hasAuthorityDefinition = projectAuthority != null && StringUtils.hasText(module.project().getAuthority().getEnumClass());
        if (hasAuthorityDefinition) {
            // will failed if enum illegal
            try {
                EnumerationAuthorityMapper.buildMapper(module.project().getAuthority().getEnumClass());
                authorityClz = module.project().getAuthority().getEnumClass();
                if (logger.isDebugEnabled()) {
                    logger.debug("Success pick context security authority class: " + authorityClz);
                }
            } catch (Throwable throwable) {
                hasAuthorityDefinition = false;
                logger.error("Has authority definition but fail to pop");
                throw throwable;
            }
        }
        // Each method's path is recorded before doInit so the path list and the checker map stay
        // in step.
        if (services != null && !services.isEmpty()) {
            for (Map.Entry<String, Service> row : services.entrySet()) {
                final Service service = row.getValue();
                final List<ServiceMethod> methods = service.getItems();
                if (methods == null || methods.isEmpty()) {
                    continue;
                }
                for (ServiceMethod method : methods) {
                    paths.add(method.getPath());
                    doInit(service, method);
                }
            }
        }
        // Runs only after every doInit call, and doInit is where EnumerationAuthorityMapper.map is
        // used.
        EnumerationAuthorityMapper.clean();
        // The customizer runs after the map is complete, so its security(...) calls and builder
        // rules can find every registered path.
        if (securityCustomizer != null) {
            securityCustomizer.all(this);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("SECURITY_CHECKER: \n\n{}\n\n", debug().toString());
        }
    }

    // CUSTOMER API
    /**
     * 为路由设置检查条件，路由不存在这里会忽略
     *
     * @param path    路由
     * @param checker 检查器
     */
    public void security(final String path, final Checker checker) {
        // Wraps the fixed checker in a constant supplier.
        security(path, () -> checker);
    }

    /**
     * 设置特定的检查器
     *
     * @param path    路由
     * @param checker 检查器
     */
    public void security(final String path, final Supplier<Checker> checker) {
        // Takes every entry whose path equals the argument, so a path shared by several services is
        // updated in each of them. An unknown path adds no entry.
        final List<CheckerAuthorization> qualifyPaths = pathsChecker.entrySet().stream().filter(it -> it.getKey().path().equals(path)).map(Map.Entry::getValue).toList();
        if (!qualifyPaths.isEmpty()) {
            qualifyPaths.forEach(it -> it.setChecker(checker));
        } else {
            logger.error("NO_SUCH_PATH_DEFINE_IN_PROTO [{}] Check will be ignored", path);
        }
    }

    /**
     * Returns the live default supplier, which reflects later default changes, not a snapshot of
     * the current checker.
     */
    public Supplier<Checker> getDefSupplier() {
        return defSupplier;
    }

    /**
     * Chooses the checker by precedence: a low-limit risky mode wins, then an expression (which
     * sets no checker), then RBAC. In RBAC a preset role or a role list comes first, then
     * authorities are combined with it. For example, roles [admin], authorities [X] and combinator
     * OR give Or(RoleChecker, AuthorityChecker).
     */
    protected void doInit(final Service service, final ServiceMethod method) {
        // A method without a schema is read through Operation.EMPTY, so getAuthorization is never
        // called on null.
        Operation schema = method.getSchema() == null ? Operation.EMPTY : method.getSchema();
        Authorization authorization = schema.getAuthorization();
        Supplier<Checker> sc = null;
        if (authorization != null) {
            // SUPPORT LIMIT RISKY MODE
            // ANONYMOUS | LOGIN | ACTIVE
            Checker checker = null;
            if (authorization.getLowLimitRiskyMode() != null) {
                switch (authorization.getLowLimitRiskyMode()) {
                    case ANONYMOUS:
                        checker = Checker.PASS;
                        break;
                    case LOGIN:
                        checker = Checker.LOGIN;
                        break;
                    case ACTIVE:
                        checker = Checker.ACTIVE;
                        break;
                    default:
                        throw new IllegalStateException("Unexpected LowLimitRiskyMode: " + authorization.getLowLimitRiskyMode());
                }
            }
            // EXPRESSION
            // 表达式模式：不设置检查器
            else if (StringUtils.hasText(authorization.getExpression())) {

            }
            // RBAC
            else {
                RBAC rbac = authorization.getRbac();
                if (rbac != null) {
                    // A preset role replaces any explicit role list, but the authority part below
                    // still applies to it.
                    if (rbac.getPredefinedRoleChecker() != null) {
                        switch (rbac.getPredefinedRoleChecker()) {
                            case TENANT:
                                checker = quickCheckFactory.isTenantCheck();
                                break;
                            case TENANT_MANAGER:
                                checker = quickCheckFactory.isTenantManagerChecker();
                                break;
                            case TENANT_OWNER:
                                checker = quickCheckFactory.isTenantOwnerChecker();
                                break;
                            case PLATFORM:
                                checker = quickCheckFactory.isPlatformChecker();
                                break;
                            case PLATFORM_MANAGER:
                                checker = quickCheckFactory.isPlatformManagerChecker();
                                break;
                            case PLATFORM_OWNER:
                                checker = quickCheckFactory.isPlatformOwnerChecker();
                                break;
                            default:
                                throw new IllegalStateException("Unexpected PredefinedRoleCheckerType: " + rbac.getPredefinedRoleChecker());
                        }
                    }
                    // 通用逻辑(AOP proto)
                    else {
                        // 如果角色校验部不为空
                        if (!CollectionUtils.isEmpty(rbac.getRoles())) {
                            checker = new RoleChecker(rbac.getRoles());
                        }
                    }
                    // 权限部分（枚举部分）
                    // 存在权限约束配置
                    if (!CollectionUtils.isEmpty(rbac.getAuthorities())) {
                        // 存在权限proto，但是没有指定权限class
                        String authorityClz = StringUtils.hasText(rbac.getAuthorityClz()) ? rbac.getAuthorityClz() : this.authorityClz;
                        if (!StringUtils.hasText(authorityClz)) {
                            logger.error("RBAC with authorities: {} but no authority class", rbac.getAuthorities());
                        } else {
                            // -----------------------------------
                            // 权限约束
                            List<EnumerationAuthority> authorities = EnumerationAuthorityMapper.map(authorityClz, rbac.getAuthorities());
                            // Names the mapper cannot resolve are dropped, and the checker is
                            // still built from the rest. With 3 names and 2 mapped, an error is
                            // logged and AuthorityChecker covers the 2.
                            if (authorities.size() != rbac.getAuthorities().size()) {
                                logger.error("Authorities mapping missed, original: {} got {}", rbac.getAuthorities(), authorities);
                            }
                            Checker authorityChecker = new AuthorityChecker(authorities);
                            if (checker == null) {
                                checker = authorityChecker;
                            } else {
                                // ROLE & AUTH
                                checker = RBAC.Combinator.AND == rbac.getCombinator() ? new And().append(checker).append(authorityChecker) : new Or().append(checker).append(authorityChecker);
                            }
                        }
                    }
                }
            }
            // sc stays null when no checker was derived, which marks the method as using the
            // default.
            if (checker != null) {
                final Checker _delegate = checker;
                sc = () -> _delegate;
            }
        }
        final Resource resource = new Resource(service.getClzName(), method.getName(), method);
        // 如果存在自定义路由检查器，则进行设置
        CheckerAuthorization ca = new CheckerAuthorization();
        // 自定义优先
        // 3. 执行自定义修改
        Supplier<Checker> customized = securityCustomizer.path(this, resource, sc != null ? sc : defSupplier, sc == null);
        ca.setAuthorization(authorization);
        // Falls back from the customized supplier to the derived one, then to defSupplier.
        ca.setChecker(customized != null ? customized : (sc != null ? sc : defSupplier));
        ca.setResource(resource);
        ca.setInternal(method.isInternal());
        pathsChecker.put(new ServiceMethodContext(service.getClzName(), method), ca);
    }

    // ----------------------------------------------
    // 默认授权类
    // ---------------------------------------------
    private Checker _defChecker = Checker.DENY;

    /**
     * Reads _defChecker on each get(), so the default setters below change the result for defCA
     * and for every entry holding defSupplier, even after initialization.
     */
    protected final Supplier<Checker> defSupplier = () -> _defChecker;
    /**
     * Returned for methods with no entry; only its checker is set, with no resource or
     * authorization.
     */
    protected CheckerAuthorization defCA = new CheckerAuthorization().setChecker(defSupplier);

    public CheckerAuthorization checker(final ServiceMethodContext method) {
        return pathsChecker.getOrDefault(method, defCA);
    }

    /**
     * 设置未被 SecurityContext 的默认行为为禁止一切请求（默认设置）
     */
    public void denyAsDefault() {
        _defChecker = Checker.DENY;
    }

    /**
     * 设置未被 SecurityContext 的默认行为为允许所有请求
     */
    public void passAsDefault() {
        _defChecker = Checker.PASS;
    }

    /**
     * 设置未被 SecurityContext 的默认行为为允许登录用户请求
     */
    public void loginAsDefault() {
        _defChecker = Checker.LOGIN;
    }

    /**
     * 设置未被 SecurityContext 的默认行为为允许激活账号登录
     */
    public void activeAsDefault() {
        _defChecker = Checker.ACTIVE;
    }

    /**
     * 指定后备 Checker
     *
     * @param checker 检查器
     */
    public void fallback(final Checker checker) {
        this._defChecker = checker;
    }

    // STANDARD API
    public CheckerBuilder start(final String... paths) {
        // Prefix match against recorded paths; for example, start("/api/admin") selects
        // "/api/admin/users".
        final Predicate<String> predicate;
        if (paths != null && paths.length > 0) {
            predicate = it -> {
                for (String path : paths) {
                    if (it.startsWith(path)) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    /**
     * Suffix match; end(".json") selects "/api/list.json".
     */
    public CheckerBuilder end(final String... paths) {
        final Predicate<String> predicate;
        if (paths != null && paths.length > 0) {
            predicate = it -> {
                for (String path : paths) {
                    if (it.endsWith(path)) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    /**
     * Substring match against each recorded path.
     */
    public CheckerBuilder contain(final String... paths) {
        final Predicate<String> predicate;
        if (paths != null && paths.length > 0) {
            predicate = it -> {
                for (String path : paths) {
                    if (it.contains(path)) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    /**
     * Exact string match, the same test security(path, ...) applies.
     */
    public CheckerBuilder exactly(final String... paths) {
        final Predicate<String> predicate;
        if (paths != null && paths.length > 0) {
            predicate = it -> {
                for (String path : paths) {
                    if (it.equals(path)) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    /**
     * Requires a non-null array. Blank patterns are skipped, and find() matches anywhere in the
     * path, so "user" selects "/api/users/1".
     */
    public CheckerBuilder regular(final String... paths) {
        final List<Pattern> patterns = new ArrayList<>();
        for (String path : paths) {
            if (StringUtils.hasText(path)) {
                patterns.add(Pattern.compile(path));
            }
        }
        final Predicate<String> predicate;
        if (!patterns.isEmpty()) {
            predicate = it -> {
                for (Pattern pattern : patterns) {
                    if (pattern.matcher(it).find()) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    public CheckerBuilder ant(final String... paths) {
        final AntPathMatcher antPathMatcher = new AntPathMatcher();
        final Predicate<String> predicate;
        if (paths != null && paths.length > 0) {
            predicate = it -> {
                for (String path : paths) {
                    if (antPathMatcher.match(path, it)) {
                        return true;
                    }
                }
                return false;
            };
        } else {
            predicate = FAIL;
        }
        return new CheckerBuilder(predicate);
    }

    /**
     * Debug
     */
    protected StringBuffer debug() {
        // Evaluates each supplier at call time, so it prints current checkers, including the
        // default changed after init, indented one level.
        final StringBuffer sb = new StringBuffer();
        pathsChecker.forEach((resource, checker) -> {
            sb.append("\n[").append(resource).append("]\n");
            if (defCA == checker) {
                sb.append("\tDEFAULT_CTX_CHECKER");
            } else {
                checker.getChecker().get().log(sb, 1);
            }
        });

        return sb;
    }

    /**
     * Starts from a path predicate made by one factory method. roles, authorities, and and/or
     * accumulate state, and a terminal method (permit, deny, login, active, security) applies a
     * checker to every matching path and returns the context for chaining.
     */
    public class CheckerBuilder {

        final Predicate<String> predicate;

        protected Set<String> roles = new LinkedHashSet<>();
        protected Set<Enumeration> authorities = new LinkedHashSet<>();
        /**
         * Starts as AND; and() and or() overwrite it, and the last call before security() wins.
         */
        protected RBAC.Combinator combinator = RBAC.Combinator.AND;

        public CheckerBuilder(final Predicate<String> predicate) {
            this.predicate = predicate;
        }

        /**
         * Every selected path gets Checker.PASS.
         */
        public SecurityContext permit() {
            final List<String> candidates = candidates();
            logger.info("RESOURCE_PERMIT_ALL {}", candidates);
            reassign(candidates, Checker.PASS);
            return SecurityContext.this;
        }

        public SecurityContext deny() {
            final List<String> candidates = candidates();
            logger.info("RESOURCE_DENY_ALL {}", candidates);
            reassign(candidates, Checker.DENY);
            return SecurityContext.this;
        }

        public SecurityContext login() {
            final List<String> candidates = candidates();
            logger.info("RESOURCE_LOGIN_ALL {}", candidates);
            reassign(candidates, Checker.LOGIN);
            return SecurityContext.this;
        }

        public SecurityContext active() {
            final List<String> candidates = candidates();
            logger.info("RESOURCE_ACTIVE_ALL {}", candidates);
            reassign(candidates, Checker.ACTIVE);
            return SecurityContext.this;
        }

        /**
         * Each candidate goes through the path lookup, so a path shared by several services
         * updates all of them.
         */
        private void reassign(final List<String> candidates, final Checker checker) {
            if (candidates.isEmpty()) {
                logger.warn("NO_PATH_CANDIDATES_FOR_THIS_RULE");
            } else {
                for (String can : candidates) {
                    SecurityContext.this.security(can, checker);
                }
            }
        }

        private List<String> candidates() {
            // Scans only the paths recorded by afterPropertiesSet, so a rule applied before
            // initialization selects nothing.
            final List<String> res = new ArrayList<>();
            for (String path : paths) {
                if (predicate.test(path)) {
                    res.add(path);
                }
            }
            return res;
        }

        // ------------------
        // RBAC
        // -----------------

        public CheckerBuilder roles(final String... roles) {
            // Duplicates collapse in the LinkedHashSet while keeping first-insertion order; a null
            // array is ignored.
            if (roles != null) {
                Collections.addAll(this.roles, roles);
            }
            return this;
        }

        public CheckerBuilder authorities(final Enumeration... authorities) {
            if (authorities != null) {
                Collections.addAll(this.authorities, authorities);
            }
            return this;
        }

        public CheckerBuilder and() {
            combinator = RBAC.Combinator.AND;
            return this;
        }

        public CheckerBuilder or() {
            combinator = RBAC.Combinator.OR;
            return this;
        }

        /**
         * Warns once when nothing matches; reassign is reached only with candidates.
         */
        public SecurityContext security(final Checker checker) {
            final List<String> candidates = candidates();
            if (candidates.isEmpty()) {
                logger.warn("NO_PATH_CANDIDATES_FOR_THIS_RULE");
            } else {
                reassign(candidates, checker);
            }
            return SecurityContext.this;
        }

        /**
         * Builds RoleChecker and AuthorityChecker from the accumulated sets. roles {"admin"},
         * authorities {A} with or() give Or(RoleChecker, AuthorityChecker). With neither set, an
         * error is logged and no path changes.
         */
        public SecurityContext security() {
            Checker checker = null;
            if (!roles.isEmpty()) {
                checker = new RoleChecker(roles);
            }
            if (!authorities.isEmpty()) {
                // Enum values are wrapped directly, without the mapper and class lookup doInit
                // uses.
                final List<EnumerationAuthority> converted = new ArrayList<>(authorities.size());
                for (final Enumeration it : authorities) {
                    converted.add(new EnumerationAuthority(it));
                }
                // -----------------------------------
                // 权限约束
                checker = checker == null ? new AuthorityChecker(converted) : RBAC.Combinator.AND == combinator ? new And().append(checker).append(new AuthorityChecker(converted)) : new Or().append(checker).append(new AuthorityChecker(converted));
            }
            if (checker == null) {
                logger.error("NO_CHECKER_SPECIFIC_SECURITY_BE_JUMP");
            } else {
                security(checker);
            }
            return SecurityContext.this;
        }
    }
}
