package androidx.databinding;

/**
 * The merged mapper DataBindingUtil uses, as the data binding compiler generates it into the app:
 * it holds the app module's mapper (and, through it, the adapters library's).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.torrara.argovpn.DataBinderMapperImpl());
    }
}
