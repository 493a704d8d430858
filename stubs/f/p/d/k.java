// Stand-in for f.p.d.k, kotlin.jvm.internal.Intrinsics under the shrinker's short name (hands on
// to kotlin-stdlib).
package f.p.d;

import kotlin.jvm.internal.Intrinsics;

public final class k {

    private k() {
    }

    /** Equality: true if both are null or first.equals(second). */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Null check of an expression value: throws NullPointerException naming the expression. */
    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Throws NullPointerException (the caller's `throw null` after it is never reached). */
    public static void a() {
        Intrinsics.throwNpe();
    }

    /** Null check of a parameter: throws NullPointerException naming the parameter. */
    public static void b(Object value, String parameterName) {
        Intrinsics.checkNotNullParameter(value, parameterName);
    }

    /** Throws UninitializedPropertyAccessException for the lateinit property. */
    public static void c(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
