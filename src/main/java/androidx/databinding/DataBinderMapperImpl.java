package androidx.databinding;

/**
 * What the data binding compiler generates in the app: DataBindingUtil instantiates
 * androidx.databinding.DataBinderMapperImpl, which merges the mappers of all modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorvavo.ysnotesdk.DataBinderMapperImpl());
    }
}
