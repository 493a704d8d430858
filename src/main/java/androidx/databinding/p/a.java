package androidx.databinding.p;

public final class a {
    /**
     * Single int constant, assigned once in the static block below.
     */
    public static final int dataBinding;
    
    static {
        dataBinding = 2131361933;
    }
}
