/*
 * Tests checkers directly, without Spring, reading each verdict through Fixtures.outcome as
 * "true", "false" or an error name. It covers the built-in constants, the role and authority
 * checkers, And and Or composition, the factory that wraps quick role predicates, and the indented
 * labels log writes. Together the cases fix when a checker refuses with false and when it throws,
 * and in what order the login, active and permission checks run.
 */
package hope.common.spring.security.checker;

import static hope.common.spring.security.Fixtures.customer;
import static hope.common.spring.security.Fixtures.outcome;
import static org.assertj.core.api.Assertions.assertThat;

import hope.common.service.api.EnumerationAuthority;
import hope.common.spring.context.CustomerContext;
import hope.common.spring.security.Customer;
import hope.common.spring.security.Fixtures.Perm;
import hope.common.spring.security.QuickCustomerRoleCheckerFactory;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CheckerTest {
    static final Customer MANAGER = customer(Perm.READ, "manager");
    static final Customer CLERK = customer(null, "clerk");
    static final Customer FROZEN = customer(Perm.READ, "manager").setActive(false);
    static final Customer ANONYMOUS = CustomerContext.ANONYMOUS_CUSTOMER;
    /**
     * Refuses by returning false without throwing, which lets the And and Or cases tell a plain
     * refusal apart from DENY's error.
     */
    static final Checker FALSE = (path, customer, ctx) -> false;

    /**
     * PASS grants even a null customer, while LOGIN and ACTIVE treat null or anonymous as not
     * logged in. LOGIN accepts the inactive FROZEN, and ACTIVE rejects it with
     * AUTHORIZATION_FROZEN.
     */
    @Test
    void checkersGrantRefuseOrThrow() {
        assertThat(outcome(Checker.PASS, null)).isEqualTo("true");
        assertThat(outcome(Checker.DENY, MANAGER)).isEqualTo("AUTHORIZATION_DENY");
        assertThat(outcome(Checker.LOGIN, null)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
        assertThat(outcome(Checker.LOGIN, FROZEN)).isEqualTo("true");
        assertThat(outcome(Checker.ACTIVE, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
        assertThat(outcome(Checker.ACTIVE, FROZEN)).isEqualTo("AUTHORIZATION_FROZEN");
        assertThat(outcome(Checker.ACTIVE, MANAGER)).isEqualTo("true");
        Checker role = new RoleChecker(List.of("manager"));
        assertThat(outcome(role, MANAGER)).isEqualTo("true");
        assertThat(outcome(role, CLERK)).isEqualTo("false");
        Checker authority = new AuthorityChecker(List.of(new EnumerationAuthority(Perm.READ)));
        assertThat(outcome(authority, MANAGER)).isEqualTo("true");
        assertThat(outcome(authority, CLERK)).isEqualTo("false");
    }

    /**
     * Both checkers test login and then activity before any permission. Even an authority checker
     * with an empty list throws for null, anonymous or frozen customers instead of returning
     * false.
     */
    @Test
    void liveCheckRefusesAnonymousBeforeFrozen() {
        for (Checker checker : List.of(new RoleChecker(List.of("manager")), new AuthorityChecker(List.of()))) {
            assertThat(outcome(checker, null)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
            assertThat(outcome(checker, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
            assertThat(outcome(checker, FROZEN)).isEqualTo("AUTHORIZATION_FROZEN");
        }
    }

    /**
     * And stops at FALSE, so DENY is never reached and the result is false. With DENY first, it
     * throws before PASS runs, and an empty And grants. Or skips DENY's error and FALSE and grants
     * on the role. When nothing grants, even with no members, Or throws
     * AUTHORIZATION_NO_AUTHORITY.
     */
    @Test
    void andStopsAtTheFirstFalseAndOrTriesTheNextAfterAnError() {
        assertThat(outcome(new And().append(Checker.PASS).append(FALSE).append(Checker.DENY), MANAGER)).isEqualTo("false");
        assertThat(outcome(new And().append(Checker.DENY).append(Checker.PASS), MANAGER)).isEqualTo("AUTHORIZATION_DENY");
        assertThat(outcome(new And(), null)).isEqualTo("true");
        Or or = new Or().append(Checker.DENY).append(FALSE).append(new RoleChecker(List.of("manager")));
        assertThat(outcome(or, MANAGER)).isEqualTo("true");
        assertThat(outcome(or, CLERK)).isEqualTo("AUTHORIZATION_NO_AUTHORITY");
        assertThat(outcome(new Or(), MANAGER)).isEqualTo("AUTHORIZATION_NO_AUTHORITY");
    }

    /**
     * Each map key is both the role the predicate tests and the only role of the customer it must
     * grant. CLERK gets false, and ANONYMOUS is refused as not logged in before any predicate
     * runs. ALWAYS_FAIL_ROLE_CHECKER refuses even a customer holding the matching role.
     */
    @Test
    void quickFactoryWrapsEachRolePredicate() {
        QuickCustomerRoleChecker<Customer> byRole = new QuickCustomerRoleChecker<>() {
            public boolean isPlatform(Customer c) { return c.hasAnyRoles(List.of("platform")); }
            public boolean isPlatformManager(Customer c) { return c.hasAnyRoles(List.of("platform-manager")); }
            public boolean isPlatformOwner(Customer c) { return c.hasAnyRoles(List.of("platform-owner")); }
            public boolean isTenant(Customer c) { return c.hasAnyRoles(List.of("tenant")); }
            public boolean isTenantManager(Customer c) { return c.hasAnyRoles(List.of("tenant-manager")); }
            public boolean isTenantOwner(Customer c) { return c.hasAnyRoles(List.of("tenant-owner")); }
        };
        QuickCustomerRoleCheckerFactory factory = new QuickCustomerRoleCheckerFactory(byRole);
        Map<String, Checker> checkers = Map.of("platform", factory.isPlatformChecker(),
                "platform-manager", factory.isPlatformManagerChecker(), "platform-owner", factory.isPlatformOwnerChecker(),
                "tenant", factory.isTenantCheck(), "tenant-manager", factory.isTenantManagerChecker(),
                "tenant-owner", factory.isTenantOwnerChecker());
        checkers.forEach((role, checker) -> {
            assertThat(outcome(checker, customer(null, role))).isEqualTo("true");
            assertThat(outcome(checker, CLERK)).isEqualTo("false");
            assertThat(outcome(checker, ANONYMOUS)).isEqualTo("AUTHORIZATION_LOGIN_REQUIRED");
        });
        QuickCustomerRoleCheckerFactory failing = new QuickCustomerRoleCheckerFactory(QuickCustomerRoleChecker.ALWAYS_FAIL_ROLE_CHECKER);
        assertThat(outcome(failing.isPlatformChecker(), customer(null, "platform"))).isEqualTo("false");
    }

    /**
     * Each nesting level adds one tab, and a composite prints its label in angle brackets before
     * its members. The last label ends with a space and no newline, so the whole string must match
     * exactly.
     */
    @Test
    void logWritesIndentedLabels() {
        StringBuffer buffer = new StringBuffer();
        new Or().append(Checker.LOGIN).append(new And().append(new RoleChecker(List.of("r")))
                .append(new QuickCustomerRoleCheckerFactory(QuickCustomerRoleChecker.ALWAYS_FAIL_ROLE_CHECKER).isTenantCheck())).log(buffer);
        assertThat(buffer).hasToString("<Or>\n\tKNOWN\n\t<And>\n\t\t[Role] [r]\n\t\t[Short] <isOrigination> ");
    }
}
