package hope.common.service.api;

import hope.common.enumeration.Enumeration;

/**
 * An authority backed by an enum constant of the application.
 */
public record EnumerationAuthority(Enumeration delegator) {
}
