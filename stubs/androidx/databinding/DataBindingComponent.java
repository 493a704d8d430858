// Stand-in for androidx.databinding.DataBindingComponent, generated in a normal build. The app's
// binding adapters are all static, so it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
