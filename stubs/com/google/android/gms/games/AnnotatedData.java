// Stand-in for com.google.android.gms.games.AnnotatedData of Play Games (not served).
package com.google.android.gms.games;

/** Holds a loaded value. */
public final class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
