// Stand-in for f.l.x, map helpers of kotlin-stdlib (kotlin.collections.MapsKt) under the
// shrinker's short name.
package f.l;

import java.util.Map;

public final class x {

    private x() {
    }

    /** Map.isNotEmpty(): true when the map holds at least one entry. */
    public static <K, V> boolean c(Map<? extends K, ? extends V> map) {
        return !map.isEmpty();
    }
}
