/*
 * Maps the multivideo fragment layout to its generated binding class for Android data binding.
 * getDataBinder turns the framework layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and constructs
 * DivaFragmentMultivideoBindingImpl. getLayoutId goes the other way, from tag to layout id, and
 * convertBrIdToString names bindable variable ids. Layouts not listed here are left to the mapper
 * returned by collectDependencies.
 */
package com.renrovo.divaandroidlib;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.DataBinderMapper;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.renrovo.divaandroidlib.databinding.DivaFragmentMultivideoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_DIVAFRAGMENTMULTIVIDEO = 1;

  /**
   * SparseIntArray.get returns 0 for an absent key, so local constants start at 1 and 0 means this
   * mapper does not handle the layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.renrovo.divaandroidlib.R.layout.diva_fragment_multivideo, LAYOUT_DIVAFRAGMENTMULTIVIDEO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For example, an unrelated layout id yields 0 here, and the method returns null rather than
    // throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIVAFRAGMENTMULTIVIDEO: {
          // The tag must equal this string exactly; any other non-null tag raises
          // IllegalArgumentException instead of falling through to null.
          if ("layout/diva_fragment_multivideo_0".equals(tag)) {
            return new DivaFragmentMultivideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for diva_fragment_multivideo is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no first view to read a tag from; for a known layout only the
    // first view's tag is checked, and every path returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "handlers");
      sKeys.put(2, "state");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/diva_fragment_multivideo_0", com.renrovo.divaandroidlib.R.layout.diva_fragment_multivideo);
    }
  }
}
