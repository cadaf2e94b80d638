/*
 * Describes a role-based access rule as plain data: an optional predefined role checker, lists of
 * role and authority names, the class name in authorityClz, and a Combinator. The lists are stored
 * as passed, not copied, so later changes to a passed list show up here. Nothing in this class
 * evaluates the rule.
 */
package hope.common.proto.swagger;

import java.util.List;

/**
 * Role based access: a predefined role checker or role names, authority names of an enum, and how
 * roles and authorities combine.
 */
public class RBAC {
    private PredefinedRoleCheckerType predefinedRoleChecker;
    private List<String> roles;
    private List<String> authorities;
    /**
     * Kept as text only; this class never loads or checks the class it names.
     */
    private String authorityClz;
    private Combinator combinator;

    public PredefinedRoleCheckerType getPredefinedRoleChecker() {
        return predefinedRoleChecker;
    }

    public RBAC setPredefinedRoleChecker(PredefinedRoleCheckerType predefinedRoleChecker) {
        this.predefinedRoleChecker = predefinedRoleChecker;
        return this;
    }

    public List<String> getRoles() {
        return roles;
    }

    public RBAC setRoles(List<String> roles) {
        this.roles = roles;
        return this;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public RBAC setAuthorities(List<String> authorities) {
        this.authorities = authorities;
        return this;
    }

    public String getAuthorityClz() {
        return authorityClz;
    }

    public RBAC setAuthorityClz(String authorityClz) {
        this.authorityClz = authorityClz;
        return this;
    }

    public Combinator getCombinator() {
        return combinator;
    }

    public RBAC setCombinator(Combinator combinator) {
        this.combinator = combinator;
        return this;
    }

    public enum PredefinedRoleCheckerType {
        TENANT,
        TENANT_MANAGER,
        TENANT_OWNER,
        PLATFORM,
        PLATFORM_MANAGER,
        PLATFORM_OWNER
    }

    /**
     * Only two ways to join roles and authorities exist; a null combinator is left for the reader
     * of the rule to handle.
     */
    public enum Combinator {
        AND,
        OR
    }
}
