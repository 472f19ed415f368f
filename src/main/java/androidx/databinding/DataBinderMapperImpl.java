/*
 * The module mapper that databinding-runtime loads by this name (the data-binding compiler
 * normally writes it): it merges the app's own mapper, which in turn brings in the adapters'.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.evbeto.web.DataBinderMapperImpl());
  }
}
