/*
 * Wraps the six role tests of a QuickCustomerRoleChecker, tenant and platform at member, manager
 * and owner level, as reusable Checker instances. All six are built once in the constructor,
 * capture the given checker, and are handed out by the accessors, so each accessor returns the
 * same instance on every call. Every checker runs Checker.liveCheck on the customer first and then
 * delegates the decision; the resource path and context map are ignored. Their log methods call
 * logTab with the step and append a fixed tag.
 */
package hope.common.spring.security;

import hope.common.service.runtime.Resource;
import hope.common.spring.security.checker.Checker;
import hope.common.spring.security.checker.QuickCustomerRoleChecker;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuickCustomerRoleCheckerFactory {

    static final Logger logger = LoggerFactory.getLogger(QuickCustomerRoleCheckerFactory.class);

    protected final QuickCustomerRoleChecker quickCustomerRoleChecker;

    protected final Checker isTenantCheck;

    protected final Checker isTenantManagerChecker;

    protected final Checker isTenantOwnerChecker;

    protected final Checker isPlatformChecker;

    protected final Checker isPlatformManagerChecker;

    protected final Checker isPlatformOwnerChecker;

    public QuickCustomerRoleCheckerFactory(final QuickCustomerRoleChecker quickCustomerRoleChecker) {
        // Compared by identity with the shared constant; the checker is still accepted, and only a
        // warning is logged.
        if (QuickCustomerRoleChecker.ALWAYS_FAIL_ROLE_CHECKER == quickCustomerRoleChecker) {
            logger.warn("ALWAYS_FAIL_ROLE_CHECKER will make no sense to pre defined role check");
        }
        this.quickCustomerRoleChecker = quickCustomerRoleChecker;

        // The anonymous class captures the constructor parameter, which is the same object stored
        // in the final field just above.
        isTenantCheck = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                // Called before delegating, so any exception it throws escapes isGranted before
                // the role test runs.
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isTenant(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                // logTab gets the step before the tag is appended, and the tag ends with a space
                // to separate it from whatever the caller appends next.
                logTab(buffer, step);
                buffer.append("[Short] <isOrigination> ");
            }
        };

        isTenantManagerChecker = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isTenantManager(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                logTab(buffer, step);
                buffer.append("[Short] <isOriginationManager> ");
            }
        };

        // Delegates to isTenantOwner, but the tag written to the log is isOriginationOwner, so
        // search logs for that tag.
        isTenantOwnerChecker = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isTenantOwner(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                logTab(buffer, step);
                buffer.append("[Short] <isOriginationOwner> ");
            }
        };

        // The platform checkers mirror the tenant ones, differing only in the delegated method and
        // the log tag.
        isPlatformChecker = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isPlatform(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                logTab(buffer, step);
                buffer.append("[Short] <isPlatform> ");
            }
        };

        isPlatformManagerChecker = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isPlatformManager(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                logTab(buffer, step);
                buffer.append("[Short] <isPlatformManager> ");
            }
        };

        isPlatformOwnerChecker = new Checker() {
            @Override
            public boolean isGranted(Resource path, Customer customer, Map ctx) {
                Checker.liveCheck(customer);
                return quickCustomerRoleChecker.isPlatformOwner(customer);
            }

            @Override
            public void log(final StringBuffer buffer, int step) {
                logTab(buffer, step);
                buffer.append("[Short] <isPlatformOwner> ");
            }
        };
    }

    /**
     * Accessors return the instances built in the constructor; no new checker is created per call.
     */
    public Checker isTenantCheck() {
        return isTenantCheck;
    }

    public Checker isTenantManagerChecker() {
        return isTenantManagerChecker;
    }

    public Checker isTenantOwnerChecker() {
        return isTenantOwnerChecker;
    }

    public Checker isPlatformChecker() {
        return isPlatformChecker;
    }

    public Checker isPlatformManagerChecker() {
        return isPlatformManagerChecker;
    }

    public Checker isPlatformOwnerChecker() {
        return isPlatformOwnerChecker;
    }

}
