/*
 * Checks the three ways to get an AuditContext: the builder, the shared EMPTY instance that
 * AuditContextSupplier.EMPTY also returns, and adapting a Customer with from().
 */
package hope.common.spring.audit;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.spring.security.Customer;
import hope.common.spring.security.Fixtures;

import java.util.Map;

import org.junit.jupiter.api.Test;

class AuditContextTest {

    @Test
    void eachFormGivesItsIdentifierTenantExtraAndCustomer() {
        AuditContext<Long, String> built = AuditContext.<Long, String>builder().identifier(5L).tenant("t")
                .extra("k", "v").build();
        assertThat(built.getIdentifier()).isEqualTo(5L);
        assertThat(built.getTenant()).isEqualTo("t");
        assertThat(built.getExtra()).isEqualTo(Map.of("k", "v"));
        // A built context without a customer reports an empty customer rather than null.
        assertThat(built.getCustomer()).isEmpty();

        assertThat(AuditContextSupplier.EMPTY.get()).isSameAs(AuditContext.EMPTY);
        assertThat(AuditContext.EMPTY.getIdentifier()).isEqualTo(-1);
        assertThat(AuditContext.EMPTY.getTenant()).isEqualTo(-1);
        assertThat(AuditContext.EMPTY.getExtra()).isNull();
        assertThat(AuditContext.EMPTY.getCustomer()).isEmpty();

        // The fixture customer has no authority and the single role r.
        Customer customer = Fixtures.customer(null, "r");
        AuditContext<Long, Integer> adapted = AuditContext.from(customer);
        // The id is set only after from(customer), yet the adapted context reports 2, so it reads
        // the customer on each call instead of copying its id.
        customer.setId(2L);
        assertThat(adapted.getIdentifier()).isEqualTo(2L);
        assertThat(adapted.getTenant()).isEqualTo(1);
        assertThat(adapted.getExtra()).isEmpty();
        assertThat(adapted.getCustomer()).containsSame(customer);
    }
}
