// Stand-in for f.p.d.l, kotlin.jvm.internal.Lambda under the shrinker's short name (hands on to
// kotlin-stdlib).
package f.p.d;

import kotlin.jvm.internal.Lambda;

/** Base of a lambda class; the argument is its arity. */
public abstract class l<R> extends Lambda<R> {

    public l(int arity) {
        super(arity);
    }
}
