// Stand-in for f.k, kotlin.Unit under the shrinker's short name (hands on to kotlin-stdlib).
package f;

import kotlin.Unit;

public final class k {

    /** Unit.INSTANCE. */
    public static final Unit a = Unit.INSTANCE;

    private k() {
    }
}
