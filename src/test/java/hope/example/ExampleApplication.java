/*
 * Runs a Spring Boot application that hands SecurityContext a module of one order service, whose
 * authority names resolve through the Authority enum. A role checker answers only
 * isPlatformManager. On init, the initializer prints the runtime context's application and main
 * class. It then asks the library for the checker of every order method and every sample customer,
 * printing either the grant or the message of the error thrown. ORDERS is shared by module and the
 * initializer, so the lookup keys built there match what the module registered.
 */
package hope.example;

import hope.common.api.error.Error;
import hope.common.enumeration.Enumeration;
import hope.common.meta.project.ProjectAuthority;
import hope.common.proto.swagger.Authorization;
import hope.common.proto.swagger.Operation;
import hope.common.proto.swagger.RBAC;
import hope.common.runtime.RuntimeContext;
import hope.common.service.Module;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.service.api.ServiceMethodContext;
import hope.common.spring.RuntimeContextInitializer;
import hope.common.spring.SimpleResultBuilder;
import hope.common.spring.context.CustomerContext;
import hope.common.spring.security.Customer;
import hope.common.spring.security.SecurityContext;
import hope.common.spring.security.checker.QuickCustomerRoleChecker;
import hope.common.spring.security.internal.PredefinedCustomerOption;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * An application hosting the library: a proto of one service, a role checker and an initializer
 * that prints what the library decides.
 */
@SpringBootApplication
public class ExampleApplication {

    /**
     * Implementing Enumeration lets "WRITE" in an RBAC resolve to Authority.WRITE.
     */
    public enum Authority implements Enumeration { READ, WRITE }

    /**
     * The five methods cover a role rule, role AND WRITE, the LOGIN risky mode, the
     * PLATFORM_MANAGER predefined checker, and one with no schema that falls to the default
     * policy.
     */
    static final Service ORDERS = new Service().setClzName("example.OrderService").setItems(List.of(
            method("/orders/list", new Authorization().setRbac(new RBAC().setRoles(List.of("manager")))),
            method("/orders/update", new Authorization().setRbac(new RBAC().setRoles(List.of("manager"))
                    .setAuthorities(List.of("WRITE")).setCombinator(RBAC.Combinator.AND))),
            method("/orders/mine", new Authorization().setLowLimitRiskyMode(Authorization.LowLimitRiskyMode.LOGIN)),
            method("/orders/audit", new Authorization().setRbac(new RBAC().setPredefinedRoleChecker(RBAC.PredefinedRoleCheckerType.PLATFORM_MANAGER))),
            method("/orders/ping", null)));

    /**
     * The name is the last path segment, so "/orders/list" becomes "list". A path with no slash
     * gives lastIndexOf -1 and keeps the whole path.
     */
    static ServiceMethod method(String path, Authorization authorization) {
        return new ServiceMethod().setPath(path).setName(path.substring(path.lastIndexOf('/') + 1))
                .setSchema(authorization == null ? null : new Operation().setAuthorization(authorization));
    }

    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(ExampleApplication.class);
        // Default properties have the lowest precedence in Spring Boot, so any other source
        // setting the application name overrides this one.
        application.setDefaultProperties(Map.of("spring.application.name", "security-example"));
        application.run(args);
    }

    @Bean
    SecurityContext<Module> securityContext() {
        return new SecurityContext<>() {
            @Override
            protected Module module() {
                // A new Module is built on each call. The enum is passed by class name, as a proto
                // would give it.
                return new Module(Map.of("orders", ORDERS), new ProjectAuthority().setEnumClass(Authority.class.getName()));
            }
        };
    }

    @Bean
    QuickCustomerRoleChecker<Customer> quickCustomerRoleChecker() {
        // Only isPlatformManager is overridden, testing the platform-manager role that the manager
        // customer below holds.
        return new QuickCustomerRoleChecker<>() {
            @Override
            public boolean isPlatformManager(Customer customer) {
                return customer.hasAnyRoles(List.of("platform-manager"));
            }
        };
    }

    @Bean
    RuntimeContextInitializer initializer(SecurityContext<Module> security) {
        return new RuntimeContextInitializer() {
            @Override
            protected void init() {
                RuntimeContext context = RuntimeContext.INSTANCE;
                System.out.println("application=" + context.getApplication() + " mainClass=" + context.getMainClass()
                        + " mainPackage=" + context.getMainPackage());
                // The manager holds both roles and WRITE, so "/orders/update" grants under its
                // AND. The clerk holds no authority. Map.of has no fixed iteration order, so the
                // printed lines may come in any order.
                Map<String, Customer> customers = Map.of(
                        "manager", PredefinedCustomerOption.LongIdentifyIntegerTenant.normal().setId(1L)
                                .setRoles(List.of("manager", "platform-manager")).setAuthorities(Set.of(Authority.WRITE)),
                        "clerk", PredefinedCustomerOption.LongIdentifyIntegerTenant.normal().setId(2L).setRoles(List.of("clerk")),
                        "anonymous", CustomerContext.ANONYMOUS_CUSTOMER_CONTEXT.customer());
                customers.forEach((name, customer) -> ORDERS.getItems().forEach(method -> {
                    ServiceMethodContext key = new ServiceMethodContext(ORDERS.getClzName(), method);
                    String answer;
                    // A denial is thrown rather than returned. It is caught here so that every
                    // customer and method pair still gets its line: the anonymous customer on
                    // "/orders/list", for instance, prints an error instead of stopping init.
                    try {
                        answer = "granted=" + security.checker(key).getChecker().get().isGranted(null, customer, Map.of());
                    } catch (RuntimeException e) {
                        answer = "error=" + e.getMessage();
                    }
                    System.out.println(name + " " + method.getPath() + " " + answer);
                }));
                // A not-found result carrying error code 40401 is printed as its status code and
                // serialized body.
                var response = new SimpleResultBuilder<String>().notFound()
                        .error(new Error().setCode(40401).setDescription("Order not found")).done();
                System.out.println(response.getStatusCode() + " " + objectMapper.writeValueAsString(response.getBody()));
            }
        };
    }
}
