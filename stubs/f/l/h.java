// Stand-in for f.l.h, collection helpers of kotlin-stdlib (kotlin.collections.CollectionsKt) under
// the shrinker's short name; hands on to kotlin-stdlib.
package f.l;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class h {

    private h() {
    }

    /** Adds all elements of the array to the collection; true if it changed. */
    public static <T> boolean a(Collection<? super T> collection, T[] elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    /** The collection's size, or the default when the iterable is not a Collection. */
    public static <T> int a(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
