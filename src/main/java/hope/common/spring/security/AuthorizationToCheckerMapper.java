/*
 * Declares a single mapping that turns an Authorization and an existing Checker supplier into
 * another Checker supplier.
 */
package hope.common.spring.security;

import hope.common.proto.swagger.Authorization;
import hope.common.spring.security.checker.Checker;

import java.util.function.Supplier;

public interface AuthorizationToCheckerMapper {

    /**
     * Both input and result are suppliers, so no Checker must exist when this is called.
     */
    Supplier<Checker> converter(final Authorization authorization, final Supplier<Checker> checkerSupplier);
}
