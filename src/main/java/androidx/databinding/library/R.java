package androidx.databinding.library;

public final class R {
    public static final class id {
        /**
         * Tag key under which a layout's root view holds its binding.
         */
        public static final int dataBinding = 2131361933;
    }
}
