// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data binding compiler
// generates into the app: the merged mapper DataBindingUtil uses, holding the app module's mapper.
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.torrara.argovpn.DataBinderMapperImpl());
    }
}
