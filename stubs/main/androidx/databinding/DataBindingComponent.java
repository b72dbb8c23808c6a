// Stand-in for androidx.databinding.DataBindingComponent (androidx.databinding:databinding-runtime,
// not served here). The app declares no binding adapters that need instances, so it stays empty.
package androidx.databinding;

public interface DataBindingComponent {
}
