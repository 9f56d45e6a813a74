// Stand-in for the Android data binding runtime (android.databinding, not served by any registry): called members only.
package android.databinding;

/**
 * The mapper that a build generates for the application: it joins the mappers of the modules that use data
 * binding, here the player library's.
 */
class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.renrovo.divaandroidlib.DataBinderMapperImpl");
    }
}
