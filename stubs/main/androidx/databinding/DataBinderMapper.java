// Stand-in for androidx.databinding.DataBinderMapper (androidx.databinding:databinding-runtime, not
// served here): maps a layout id and its inflated root to the generated binding class. Only the
// members the app's mapper overrides.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** Returns the binding for {@code view} inflated from {@code layoutId}, or null if unknown. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    /** Mappers of the libraries this module depends on. */
    @NonNull
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
