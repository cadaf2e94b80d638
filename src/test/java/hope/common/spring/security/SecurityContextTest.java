/*
 * Starts SecurityContext inside Spring Boot's ApplicationContextRunner and asserts the verdict
 * word for a method and a customer. Each test builds a module of methods whose authorization
 * schemas differ, registers ProtoSecurity with a role checker that knows only the tenant role, and
 * sometimes adds a SecurityCustomizer. The tests pin down how a schema selects a checker and which
 * setting wins when several are present, how roles and authorities combine, and how authority
 * names resolve. They also cover the default policy for methods with no usable schema, customizer
 * rules by path pattern, a path shared by two services, and the empty context.
 */
package hope.common.spring.security;

import static hope.common.spring.security.Fixtures.customer;
import static hope.common.spring.security.Fixtures.method;
import static hope.common.spring.security.Fixtures.module;
import static hope.common.spring.security.Fixtures.outcome;
import static hope.common.spring.security.Fixtures.rbac;
import static org.assertj.core.api.Assertions.assertThat;

import hope.common.proto.swagger.Authorization;
import hope.common.proto.swagger.Authorization.LowLimitRiskyMode;
import hope.common.proto.swagger.RBAC;
import hope.common.service.Module;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.service.api.ServiceMethodContext;
import hope.common.service.runtime.Resource;
import hope.common.spring.context.CustomerContext;
import hope.common.spring.security.Fixtures.Perm;
import hope.common.spring.security.Fixtures.ProtoSecurity;
import hope.common.spring.security.checker.Checker;
import hope.common.spring.security.checker.QuickCustomerRoleChecker;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class SecurityContextTest {
    /**
     * MANAGER holds role manager with READ, and TENANT holds role tenant with WRITE. CLERK has no
     * authority, and FROZEN is a manager marked inactive, so each test can separate the role,
     * authority, login and active checks.
     */
    static final Customer MANAGER = customer(Perm.READ, "manager");
    static final Customer TENANT = customer(Perm.WRITE, "tenant");
    static final Customer CLERK = customer(null, "clerk");
    static final Customer FROZEN = customer(null, "manager").setActive(false);
    static final Customer ANONYMOUS = CustomerContext.ANONYMOUS_CUSTOMER;

    /**
     * Only isTenant is overridden. The TENANT predefined checker in these tests passes only
     * customers carrying the tenant role.
     */
    static final QuickCustomerRoleChecker<Customer> TENANT_ROLE = new QuickCustomerRoleChecker<>() {
        @Override
        public boolean isTenant(Customer customer) {
            return customer.hasAnyRoles(List.of("tenant"));
        }
    };

    static Authorization risky(LowLimitRiskyMode mode) {
        return new Authorization().setLowLimitRiskyMode(mode);
    }

    /**
     * Each test gets a fresh context with these two beans. Tests that need a customizer add it
     * with withBean on the returned runner.
     */
    static ApplicationContextRunner runner(Module module) {
        return new ApplicationContextRunner().withBean(SecurityContext.class, () -> new ProtoSecurity(module))
                .withBean(QuickCustomerRoleChecker.class, () -> TENANT_ROLE);
    }

    /**
     * One method per risky mode and per RBAC kind. LOGIN lets the inactive FROZEN through while
     * ACTIVE rejects it. Role and authority mismatches give a plain false, not an error. "WRITE"
     * resolves through the module-level Perm enum.
     */
    @Test
    void protoGivesEachMethodItsChecker() {
        ServiceMethod anonymous = method("/anonymous", risky(LowLimitRiskyMode.ANONYMOUS));
        ServiceMethod login = method("/login", risky(LowLimitRiskyMode.LOGIN));
        ServiceMethod active = method("/active", risky(LowLimitRiskyMode.ACTIVE));
        ServiceMethod roles = method("/roles", rbac(new RBAC().setRoles(List.of("manager"))));
        ServiceMethod authority = method("/authority", rbac(new RBAC().setAuthorities(List.of("WRITE"))));
        ServiceMethod tenant = method("/tenant", rbac(new RBAC().setPredefinedRoleChecker(RBAC.PredefinedRoleCheckerType.TENANT)));
        runner(module(Perm.class, anonymous, login, active, roles, authority, tenant)).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(outcome(security, anonymous, ANONYMOUS)).isEqualTo("true");
            assertThat(outcome(security, login, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
            assertThat(outcome(security, login, FROZEN)).isEqualTo("true");
            assertThat(outcome(security, active, FROZEN)).isEqualTo("AUTHORIZATION_FROZEN");
            assertThat(outcome(security, roles, MANAGER)).isEqualTo("true");
            assertThat(outcome(security, roles, TENANT)).isEqualTo("false");
            assertThat(outcome(security, authority, TENANT)).isEqualTo("true");
            assertThat(outcome(security, authority, MANAGER)).isEqualTo("false");
            assertThat(outcome(security, tenant, TENANT)).isEqualTo("true");
            assertThat(outcome(security, tenant, MANAGER)).isEqualTo("false");
        });
    }

    /**
     * With LOGIN mode set, the expression and the manager role are both ignored, so CLERK passes.
     * With an expression and RBAC roles, CLERK is denied even though it holds the clerk role, so
     * the expression wins over the RBAC. A TENANT predefined checker ignores the manager role
     * listed beside it: MANAGER gets false and TENANT gets true.
     */
    @Test
    void riskyModeOverExpressionOverRbacAndPredefinedOverRoles() {
        ServiceMethod riskyFirst = method("/risky", risky(LowLimitRiskyMode.LOGIN).setExpression("any")
                .setRbac(new RBAC().setRoles(List.of("manager"))));
        ServiceMethod expressionFirst = method("/expression", new Authorization().setExpression("any")
                .setRbac(new RBAC().setRoles(List.of("clerk"))));
        ServiceMethod predefinedFirst = method("/predefined", rbac(new RBAC()
                .setPredefinedRoleChecker(RBAC.PredefinedRoleCheckerType.TENANT).setRoles(List.of("manager"))));
        runner(module(null, riskyFirst, expressionFirst, predefinedFirst)).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(outcome(security, riskyFirst, CLERK)).isEqualTo("true");
            assertThat(outcome(security, expressionFirst, CLERK)).isEqualTo("AUTHORIZATION_DENY");
            assertThat(outcome(security, predefinedFirst, MANAGER)).isEqualTo("false");
            assertThat(outcome(security, predefinedFirst, TENANT)).isEqualTo("true");
        });
    }

    /**
     * MANAGER holds READ, not WRITE, so AND is false until a customer has both the role and WRITE.
     * OR passes MANAGER by role and TENANT by authority. CLERK has neither, and the OR throws
     * AUTHORIZATION_NO_AUTHORITY instead of returning false.
     */
    @Test
    void rolesJoinAuthoritiesUnderAndOrOr() {
        ServiceMethod and = method("/and", rbac(new RBAC().setRoles(List.of("manager")).setAuthorities(List.of("WRITE"))
                .setCombinator(RBAC.Combinator.AND)));
        ServiceMethod or = method("/or", rbac(new RBAC().setRoles(List.of("manager")).setAuthorities(List.of("WRITE"))
                .setCombinator(RBAC.Combinator.OR)));
        runner(module(Perm.class, and, or)).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(outcome(security, and, MANAGER)).isEqualTo("false");
            assertThat(outcome(security, and, customer(Perm.WRITE, "manager"))).isEqualTo("true");
            assertThat(outcome(security, or, MANAGER)).isEqualTo("true");
            assertThat(outcome(security, or, TENANT)).isEqualTo("true");
            assertThat(outcome(security, or, CLERK)).isEqualTo("AUTHORIZATION_NO_AUTHORITY");
        });
    }

    /**
     * No module enum is given, so "/named" resolves its names through the class set on its own
     * RBAC. "NOPE" is no Perm constant and is dropped, which leaves READ: MANAGER passes and
     * TENANT, holding WRITE, gets false. "/classless" has no class at either level and ends in a
     * denial.
     */
    @Test
    void authorityNamesMapThroughTheMethodsClassAndUnknownOnesAreDropped() {
        ServiceMethod named = method("/named", rbac(new RBAC().setAuthorityClz(Perm.class.getName())
                .setAuthorities(List.of("READ", "NOPE"))));
        ServiceMethod classless = method("/classless", rbac(new RBAC().setAuthorities(List.of("READ"))));
        runner(module(null, named, classless)).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(outcome(security, named, MANAGER)).isEqualTo("true");
            assertThat(outcome(security, named, TENANT)).isEqualTo("false");
            assertThat(outcome(security, classless, MANAGER)).isEqualTo("AUTHORIZATION_DENY");
        });
    }

    /**
     * Plain does not implement Enumeration, so using it as the module's authority enum must stop
     * the context from starting.
     */
    enum Plain { READ }

    @Test
    void badAuthorityEnumStopsTheStart() {
        runner(module(Plain.class, method("/a", null))).run(context ->
                assertThat(context.getStartupFailure()).rootCause().isInstanceOf(IllegalArgumentException.class)
                        .hasMessageContaining("does not implement"));
    }

    /**
     * A method with no schema, one with an empty RBAC, and one never registered all follow the
     * default policy. Each switch replaces the previous one on the shared bean: the fallback set
     * at the end of one pass is replaced by denyAsDefault at the start of the next. The fallback
     * compares the customer by identity with TENANT.
     */
    @Test
    void defaultPolicyServesUnregisteredAndUncheckedMethods() {
        ServiceMethod none = method("/none", null);
        ServiceMethod emptyRbac = method("/empty", rbac(new RBAC()));
        ServiceMethod unregistered = method("/unregistered", null);
        runner(module(null, none, emptyRbac)).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            for (ServiceMethod method : List.of(none, emptyRbac, unregistered)) {
                security.denyAsDefault();
                assertThat(outcome(security, method, MANAGER)).isEqualTo("AUTHORIZATION_DENY");
                security.passAsDefault();
                assertThat(outcome(security, method, ANONYMOUS)).isEqualTo("true");
                security.loginAsDefault();
                assertThat(outcome(security, method, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
                assertThat(outcome(security, method, FROZEN)).isEqualTo("true");
                security.activeAsDefault();
                assertThat(outcome(security, method, FROZEN)).isEqualTo("AUTHORIZATION_FROZEN");
                security.fallback((path, customer, ctx) -> customer == TENANT);
                assertThat(outcome(security, method, TENANT)).isEqualTo("true");
                assertThat(outcome(security, method, MANAGER)).isEqualTo("false");
            }
        });
    }

    /**
     * path turns every default entry into LOGIN and keeps predefined suppliers otherwise. The
     * rules in all then override proto checkers. "/admin/list" is denied to MANAGER despite its
     * manager role, and "/rbac/a" drops its clerk role for manager OR WRITE. On "/shop/login/me"
     * FROZEN still passes, so the later login rule decides over the earlier active one.
     * "/untouched" has an empty rule and falls back to LOGIN. The last few rules have no pattern,
     * an empty pattern, or paths no method has, and none of the asserted verdicts reflects them.
     */
    @Test
    void customizerRulesReplaceCheckers() {
        ServiceMethod admin = method("/admin/list", rbac(new RBAC().setRoles(List.of("manager"))));
        ServiceMethod open = method("/shop/open", null);
        ServiceMethod login = method("/shop/login/me", null);
        ServiceMethod active = method("/active", risky(LowLimitRiskyMode.ANONYMOUS));
        ServiceMethod custom = method("/custom", null);
        ServiceMethod rbacRule = method("/rbac/a", rbac(new RBAC().setRoles(List.of("clerk"))));
        ServiceMethod direct = method("/direct", null);
        ServiceMethod untouched = method("/untouched", null);
        SecurityCustomizer customizer = new SecurityCustomizer() {
            @Override
            public Supplier<Checker> path(SecurityContext context, Resource resource, Supplier<Checker> predefined, boolean isDefault) {
                return isDefault ? () -> Checker.LOGIN : predefined;
            }

            @Override
            public void all(SecurityContext context) {
                context.start("/admin").deny();
                context.end("/open").permit();
                context.contain("login").active().start("/shop/login").login();
                context.exactly("/active").active();
                context.regular("^/cus").security(Checker.PASS);
                context.ant("/rbac/**").roles("manager").authorities(Perm.WRITE).or().security();
                context.security("/direct", Checker.DENY);
                context.security("/unknown", Checker.PASS);
                context.start().permit();
                context.regular("").permit();
                context.exactly("/nothing").security(Checker.PASS);
                context.ant("/untouched").security();
            }
        };
        runner(module(Perm.class, admin, open, login, active, custom, rbacRule, direct, untouched))
                .withBean(SecurityCustomizer.class, () -> customizer).run(context -> {
                    // The concrete type is fetched because debug is called on it. The debug text
                    // lists each method under its class and path with its checker tree, where
                    // LOGIN shows as "KNOWN".
                    ProtoSecurity security = context.getBean(ProtoSecurity.class);
                    assertThat(outcome(security, admin, MANAGER)).isEqualTo("AUTHORIZATION_DENY");
                    assertThat(outcome(security, open, ANONYMOUS)).isEqualTo("true");
                    assertThat(outcome(security, login, FROZEN)).isEqualTo("true");
                    assertThat(outcome(security, active, FROZEN)).isEqualTo("AUTHORIZATION_FROZEN");
                    assertThat(outcome(security, custom, ANONYMOUS)).isEqualTo("true");
                    assertThat(outcome(security, rbacRule, TENANT)).isEqualTo("true");
                    assertThat(outcome(security, rbacRule, CLERK)).isEqualTo("AUTHORIZATION_NO_AUTHORITY");
                    assertThat(outcome(security, direct, MANAGER)).isEqualTo("AUTHORIZATION_DENY");
                    assertThat(outcome(security, untouched, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
                    assertThat(outcome(security, untouched, FROZEN)).isEqualTo("true");
                    assertThat(security.debug().toString()).contains(Fixtures.CLZ + " /rbac/a", "<Or>", "[Role] [manager]",
                            "[Authority] [WRITE]", "KNOWN");
                });
    }

    /**
     * Two services in different classes expose "/shared", and one exactly rule denies both. The
     * second is looked up by hand because outcome always keys on CLZ.
     */
    @Test
    void ruleOnASharedPathReachesEveryService() {
        ServiceMethod first = method("/shared", risky(LowLimitRiskyMode.ANONYMOUS));
        ServiceMethod second = method("/shared", risky(LowLimitRiskyMode.ANONYMOUS));
        Module module = new Module(Map.of("first", new Service().setClzName(Fixtures.CLZ).setItems(List.of(first)),
                "second", new Service().setClzName("test.Other").setItems(List.of(second))), null);
        runner(module).withBean(SecurityCustomizer.class, () -> it -> it.exactly("/shared").deny()).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(outcome(security, first, ANONYMOUS)).isEqualTo("AUTHORIZATION_DENY");
            assertThat(outcome(security.checker(new ServiceMethodContext("test.Other", second)).getChecker().get(), ANONYMOUS))
                    .isEqualTo("AUTHORIZATION_DENY");
        });
    }

    /**
     * With EmptySecurityContext alone, and no role checker bean, startup prints the unprotected
     * warning. Every method is denied until passAsDefault switches the default.
     */
    @Test
    void emptySecurityContextProtectsNothing(CapturedOutput output) {
        new ApplicationContextRunner().withBean(EmptySecurityContext.class).run(context -> {
            SecurityContext<?> security = context.getBean(SecurityContext.class);
            assertThat(output).contains("this application is not security protected");
            assertThat(outcome(security, method("/any", null), MANAGER)).isEqualTo("AUTHORIZATION_DENY");
            security.passAsDefault();
            assertThat(outcome(security, method("/any", null), ANONYMOUS)).isEqualTo("true");
        });
    }
}
