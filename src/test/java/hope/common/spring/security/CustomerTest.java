/*
 * Exercises Customer's role and authority queries, the PredefinedCustomerOption table of id and
 * tenant types, the unchangeable anonymous customer, and EnumerationAuthorityMapper's lookup of
 * authority names in an enum class. Fixtures.customer builds a customer from an authority and role
 * names, and Perm is a test enum with READ and WRITE.
 */
package hope.common.spring.security;

import static hope.common.spring.security.Fixtures.customer;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.service.api.EnumerationAuthority;
import hope.common.spring.context.CustomerContext;
import hope.common.spring.context.CustomerContextSupplier;
import hope.common.spring.security.Fixtures.Perm;
import hope.common.spring.security.internal.PredefinedCustomerOption;
import hope.common.wire.errors.ServerErrorEnum;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class CustomerTest {

    @Test
    void customerAnswersRoleAuthorityAndActiveQueries() {
        Customer customer = customer(Perm.READ, "a", "b");
        assertThat(customer.hasAnyRoles(List.of("x", "b"))).isTrue();
        assertThat(customer.hasAnyRoles(List.of("x"))).isFalse();
        // A null role list counts as a match, and so does an empty authority list below, so an
        // absent requirement passes.
        assertThat(customer.hasAnyRoles(null)).isTrue();
        assertThat(customer.hasAnyAuthorities(List.of(Perm.WRITE, Perm.READ))).isTrue();
        assertThat(customer.hasAnyAuthorities(List.of(Perm.WRITE))).isFalse();
        assertThat(customer.hasAnyAuthorities(List.of())).isTrue();
        // This customer has roles and an authority, so neither emptiness check holds.
        assertThat(customer.hasNoRole() || customer.hasNoAuthority()).isFalse();
        assertThat(customer.isActive()).isTrue();
        assertThat(customer.setActive(false).isActive()).isFalse();

        // A normal customer from an option starts with no roles and no authorities: an empty
        // requirement still passes, while any named one fails.
        Customer bare = PredefinedCustomerOption.LongIdentifyLongTenant.normal();
        assertThat(bare.hasAnyRoles(List.of())).isTrue();
        assertThat(bare.hasAnyRoles(List.of("a"))).isFalse();
        assertThat(bare.hasAnyAuthorities(List.of(Perm.READ))).isFalse();
        assertThat(bare.hasNoRole() && bare.hasNoAuthority()).isTrue();
        assertThat(bare.getAuthorities()).isEmpty();
        assertThat(bare.setRoles(List.of()).hasNoRole()).isTrue();
    }

    @Test
    void predefinedOptionsMatchIdAndTenantTypes() {
        // All nine pairings of id and tenant types are checked; each option's name is built from
        // the simple type names, e.g. LongIdentifyStringTenant, and its anonymous customer has id
        // and tenant 0 of those types.
        Class<?>[] types = {Long.class, Integer.class, String.class};
        for (Class<?> id : types) {
            for (Class<?> tenant : types) {
                PredefinedCustomerOption option = PredefinedCustomerOption.map(id, tenant);
                assertThat(option.name()).isEqualTo(id.getSimpleName() + "Identify" + tenant.getSimpleName() + "Tenant");
                Customer anonymous = option.anonymous();
                assertThat(anonymous.getId()).isInstanceOf(id).hasToString("0");
                assertThat(anonymous.getTenantId()).isInstanceOf(tenant).hasToString("0");
                assertThat(option.normal().isAnonymous()).isFalse();
            }
        }
        // Unsupported types fall back to String: Object as tenant gives
        // IntegerIdentifyStringTenant, and null for both gives StringIdentifyStringTenant.
        assertThat(PredefinedCustomerOption.map(Integer.class, Object.class)).isEqualTo(PredefinedCustomerOption.IntegerIdentifyStringTenant);
        assertThat(PredefinedCustomerOption.map(null, null)).isEqualTo(PredefinedCustomerOption.StringIdentifyStringTenant);
    }

    @Test
    void anonymousCustomersCannotBeChanged() {
        // The supplier, the anonymous context and ANONYMOUS_CUSTOMER all hand out one shared
        // instance, so a change through any setter would reach every holder.
        Customer anonymous = CustomerContextSupplier.ANONYMOUS_CUSTOMER_CONTEXT_SUPPLIER.get().customer();
        assertThat(anonymous).isSameAs(CustomerContext.ANONYMOUS_CUSTOMER_CONTEXT.customer()).isSameAs(CustomerContext.ANONYMOUS_CUSTOMER);
        assertThat(anonymous.isAnonymous()).isTrue();
        assertThat(anonymous.isActive()).isFalse();
        // Unlike a normal customer, the anonymous one fails even an empty role requirement and is
        // inactive.
        assertThat(anonymous.hasAnyRoles(List.of())).isFalse();
        Map<String, Consumer<Customer>> setters = Map.of(
                "setId", it -> it.setId(1L), "setTenantId", it -> it.setTenantId(1),
                "setAccount", it -> it.setAccount("a"), "setName", it -> it.setName("n"),
                "setActive", it -> it.setActive(true), "setRoles", it -> it.setRoles(List.of("r")),
                "setAuthorities", it -> it.setAuthorities(Set.of(Perm.READ)));
        // Each setter must throw HopeErrorDetailException with one
        // SECURITY_ANONYMOUS_UN_CHANGEABLE error whose only property, method, names the setter
        // that was called.
        int code = ServerErrorEnum.SECURITY_ANONYMOUS_UN_CHANGEABLE.copy().getCode();
        setters.forEach((name, setter) -> assertThatThrownBy(() -> setter.accept(anonymous))
                .isInstanceOfSatisfying(HopeErrorDetailException.class, e -> {
                    assertThat(e.getErrors()).singleElement().satisfies(error -> {
                        assertThat(error.getCode()).isEqualTo(code);
                        assertThat(error.getProperties()).containsExactly(Map.entry("method", name));
                    });
                }));
        assertThat(anonymous.getAuthorities()).isEmpty();
        // The property goes onto a fresh copy on each call, so the enum's own error data gains no
        // properties.
        assertThat(ServerErrorEnum.SECURITY_ANONYMOUS_UN_CHANGEABLE.copy().getProperties()).isEmpty();
    }

    /**
     * An enum that does not implement Enumeration, used for the third rejection below.
     */
    enum Plain { READ }

    @Test
    void authorityMapperMapsKnownNamesAndRejectsBadClasses() {
        // Names without a matching constant are dropped and the rest keep the requested order:
        // WRITE, NOPE, READ gives WRITE, READ.
        assertThat(EnumerationAuthorityMapper.map(Perm.class.getName(), List.of("WRITE", "NOPE", "READ")))
                .extracting(EnumerationAuthority::delegator).containsExactly(Perm.WRITE, Perm.READ);
        assertThat(EnumerationAuthorityMapper.buildMapper(Perm.class.getName())).containsOnlyKeys("READ", "WRITE");
        EnumerationAuthorityMapper.clean();
        // Three kinds of bad class name are each rejected with IllegalArgumentException: an
        // unknown class, a class that is not an enum, and an enum that does not implement
        // Enumeration.
        assertThatThrownBy(() -> EnumerationAuthorityMapper.buildMapper("no.Such")).isInstanceOf(IllegalArgumentException.class)
                .hasMessageContaining("not found");
        assertThatThrownBy(() -> EnumerationAuthorityMapper.buildMapper(String.class.getName()))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("is not an enum");
        assertThatThrownBy(() -> EnumerationAuthorityMapper.buildMapper(Plain.class.getName()))
                .isInstanceOf(IllegalArgumentException.class).hasMessageContaining("does not implement");
        // map fails the same way for an unknown class, even when it is given a name that exists in
        // Perm.
        assertThatThrownBy(() -> EnumerationAuthorityMapper.map("no.Such", List.of("READ"))).isInstanceOf(IllegalArgumentException.class);
    }
}
