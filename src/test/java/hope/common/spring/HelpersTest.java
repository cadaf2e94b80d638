/*
 * Checks the defaults of the Aspect interface and the behaviour of two small helpers,
 * Helper.isAjax and TripleTypes.map.
 */
package hope.common.spring;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.spring.aspect.Aspect;
import hope.common.spring.aspect.AspectType;
import hope.common.spring.util.Helper;
import hope.common.spring.util.TripleTypes;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class HelpersTest {

    static class Timing implements Aspect {
        @Override
        public AspectType type() {
            return AspectType.BEFORE;
        }
    }

    @Test
    void aspectDefaultsToPriorityZeroItsClassNameAndNoOpHooks() {
        // Timing overrides only type(), so everything asserted here comes from the interface's
        // defaults: priority 0, the implementing class's name, and hooks that accept null
        // arguments and leave the context map empty.
        Aspect aspect = new Timing();
        assertThat(aspect.priority()).isZero();
        assertThat(aspect.name()).isEqualTo(Timing.class.getName());
        HashMap<String, Object> ctx = new HashMap<>();
        aspect.before(null, ctx);
        aspect.after(null, ctx, null);
        aspect.exception(null, ctx, new IllegalStateException());
        assertThat(ctx).isEmpty();
        assertThat(AspectType.values()).containsExactly(AspectType.ALL, AspectType.BEFORE, AspectType.AFTER, AspectType.EXCEPTION);
    }

    @Test
    void ajaxHeaderAndTripleTypes() {
        assertThat(Helper.isAjax(() -> "XMLHttpRequest")).isTrue();
        // The match on the header value is case-sensitive, so a lower-cased value does not count,
        // and a missing value does not either.
        assertThat(Helper.isAjax(() -> "xmlhttprequest")).isFalse();
        assertThat(Helper.isAjax(() -> null)).isFalse();
        assertThat(TripleTypes.map(1L)).isEqualTo(TripleTypes.Type.LONG);
        assertThat(TripleTypes.map(1)).isEqualTo(TripleTypes.Type.INTEGER);
        // Only Long and Integer get their own type; a short and null both fall back to STRING.
        assertThat(TripleTypes.map((short) 1)).isEqualTo(TripleTypes.Type.STRING);
        assertThat(TripleTypes.map(null)).isEqualTo(TripleTypes.Type.STRING);
    }
}
