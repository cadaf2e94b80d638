package hope.common.service.runtime;

import hope.common.service.api.ServiceMethod;

/**
 * The resource a check guards: a method of a serving class.
 */
public record Resource(String clzName, String methodName, ServiceMethod method) {
}
