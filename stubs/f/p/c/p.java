// Stand-in for f.p.c.p, kotlin.jvm.functions.Function2 under the shrinker's short name (invoke is a).
package f.p.c;

import kotlin.jvm.functions.Function2;

/** A two-argument function; a is its invoke, so it can be passed wherever a Function2 is taken. */
public interface p<P1, P2, R> extends Function2<P1, P2, R> {

    R a(P1 p1, P2 p2);

    @Override
    default R invoke(P1 p1, P2 p2) {
        return a(p1, p2);
    }
}
