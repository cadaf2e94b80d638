/*
 * Builds the inputs the security tests share and reduces each verdict to one word. Customers,
 * service methods with an optional authorization schema, and a module holding one service are
 * assembled in code. outcome runs a checker and turns its boolean or its first authorization error
 * into a string, so an assertion can compare a grant, a plain refusal and a thrown denial alike.
 * The SecurityContext form of outcome looks methods up under CLZ, the same class name module gives
 * its only service. ProtoSecurity hands a fixed module to SecurityContext in place of one read
 * from a proto file.
 */
package hope.common.spring.security;

import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.enumeration.Enumeration;
import hope.common.meta.project.ProjectAuthority;
import hope.common.proto.swagger.Authorization;
import hope.common.proto.swagger.Operation;
import hope.common.proto.swagger.RBAC;
import hope.common.service.Module;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.service.api.ServiceMethodContext;
import hope.common.spring.security.checker.Checker;
import hope.common.spring.security.internal.PredefinedCustomerOption;
import hope.common.wire.errors.AuthorizationErrorEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A proto built in code, customers, and the outcome of a check as a word.
 */
public final class Fixtures {
    /**
     * Shared by module and the SecurityContext form of outcome; if the two disagreed, a lookup
     * would no longer reach the method registered in the module.
     */
    public static final String CLZ = "test.Service";

    public enum Perm implements Enumeration { READ, WRITE }

    /**
     * Every customer gets id 1 and tenant 1. A null authority becomes an empty set, because Set.of
     * rejects null elements with a NullPointerException.
     */
    public static Customer customer(Enumeration authority, String... roles) {
        return PredefinedCustomerOption.LongIdentifyIntegerTenant.normal().setId(1L).setTenantId(1)
                .setRoles(List.of(roles)).setAuthorities(authority == null ? Set.of() : Set.of(authority));
    }

    /**
     * The name is the path itself. A null authorization leaves the schema null rather than an
     * Operation with no authorization, which is the "no schema" case the default-policy tests use.
     */
    public static ServiceMethod method(String path, Authorization authorization) {
        return new ServiceMethod().setPath(path).setName(path)
                .setSchema(authorization == null ? null : new Operation().setAuthorization(authorization));
    }

    public static Authorization rbac(RBAC rbac) {
        return new Authorization().setRbac(rbac);
    }

    /**
     * A null authority enum yields a null ProjectAuthority, so authority names can then only be
     * resolved through a class named on the RBAC itself.
     */
    public static Module module(Class<?> authorityEnum, ServiceMethod... methods) {
        return new Module(Map.of("test", new Service().setClzName(CLZ).setItems(List.of(methods))),
                authorityEnum == null ? null : new ProjectAuthority().setEnumClass(authorityEnum.getName()));
    }

    /**
     * "true", "false", or the name of the authorization error thrown.
     */
    public static String outcome(Checker checker, Customer customer) {
        try {
            // The path is passed as null and the context map is empty, so the checkers under test
            // decide from the customer alone.
            return String.valueOf(checker.isGranted(null, customer, Map.of()));
        } catch (HopeErrorDetailException e) {
            // Only the first error's code is read and matched against each AuthorizationErrorEnum
            // constant's code. For example, a thrown denial maps to "AUTHORIZATION_DENY". If no
            // constant matches, orElseThrow throws NoSuchElementException, which fails the test
            // instead of returning a word.
            int code = e.getErrors().get(0).getCode();
            return Arrays.stream(AuthorizationErrorEnum.values()).filter(it -> it.copy().getCode() == code)
                    .findFirst().orElseThrow().name();
        }
    }

    public static String outcome(SecurityContext<?> context, ServiceMethod method, Customer customer) {
        // The supplier is resolved on every call, so a default-policy switch made between two
        // calls is seen by the second.
        return outcome(context.checker(new ServiceMethodContext(CLZ, method)).getChecker().get(), customer);
    }

    public static class ProtoSecurity extends SecurityContext<Module> {
        final Module module;

        public ProtoSecurity(Module module) {
            this.module = module;
        }

        @Override
        protected Module module() {
            return module;
        }
    }
}
