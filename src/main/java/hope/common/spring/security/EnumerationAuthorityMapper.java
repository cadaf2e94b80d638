/*
 * Turns authority names into EnumerationAuthority objects. It loads an enum class by name, builds
 * a name-to-authority map from its constants, and caches that map per class name. map looks up or
 * builds the cached Mapper, then filters the given names through it. clean empties the cache, so
 * later calls rebuild from the class. Unknown names are dropped rather than failing.
 */
package hope.common.spring.security;

import hope.common.enumeration.Enumeration;
import hope.common.service.api.EnumerationAuthority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QuickCustomer Enumeration Authority Mapper
 *
 */
public class EnumerationAuthorityMapper {

    /**
     * Keyed by fully qualified enum class name. Each get and put is synchronized on its own, so
     * two threads that miss at once may both build a mapper, and the later put replaces the
     * earlier.
     */
    static Map<String, Mapper> cachedMapper = Collections.synchronizedMap(new HashMap<>());

    public static void clean() {
        cachedMapper.clear();
    }

    public static List<EnumerationAuthority> map(final String authorityClz, final List<String> authorities) {
        Mapper mapper = cachedMapper.get(authorityClz);
        if (mapper == null) {
            try {
                mapper = new Mapper(buildMapper(authorityClz));
                cachedMapper.put(authorityClz, mapper);
            } catch (Throwable e) {
                throw new IllegalArgumentException("Enum class not found: " + authorityClz, e);
            }
        }

        return mapper.map(authorities);
    }

    /**
     * @param enumClass enum type
     * @return Mapper of name -> EnumerationAuthority
     */
    static Map<String, EnumerationAuthority> buildMapper(Class<? extends Enum<?>> enumClass) {
        Map<String, EnumerationAuthority> constants = new HashMap<>();
        Enum[] enumConstants = enumClass.getEnumConstants();
        for (Enum each : enumConstants) {
            // Keys come from Enum.name(); the cast to Enumeration relies on the interface check
            // done in the String overload.
            constants.put(each.name(), new EnumerationAuthority((Enumeration) each));
        }
        return constants;
    }

    public static Map<String, EnumerationAuthority> buildMapper(final String authorityClz) {
        try {
            Class<?> clazz = Class.forName(authorityClz);

            if (!clazz.isEnum()) {
                throw new IllegalArgumentException("Class " + authorityClz + " is not an enum");
            }

            if (!Enumeration.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("Class " + authorityClz
                        + " does not implement: " + Enumeration.class.getCanonicalName());
            }

            @SuppressWarnings("unchecked")
            Class<? extends Enum<?>> enumClass = (Class<? extends Enum<?>>) clazz;
            return buildMapper(enumClass);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Enum class not found: " + authorityClz, e);
        }
    }

    record Mapper(Map<String, EnumerationAuthority> constants) {
        List<EnumerationAuthority> map(final List<String> authorities) {
            List<EnumerationAuthority> res = new ArrayList<>();
            // Names with no matching constant are skipped: for ["A", "X"] where only A exists, the
            // result holds one authority.
            for (String authority : authorities) {
                EnumerationAuthority got = constants.get(authority);
                if (got != null) res.add(got);
            }
            return res;
        }
    }
}
