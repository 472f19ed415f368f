/*
 * Maps layout resource ids and root-view tags to the data-binding classes of this module's four
 * data-bound layouts. A layout id is first turned into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag is then checked against the expected string
 * before the matching Impl is built. getLayoutId does the reverse lookup from tag to layout id,
 * and collectDependencies hands the base adapters mapper to the library so its layouts resolve as
 * well.
 */
package com.evbeto.web;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evbeto.web.databinding.CommonToolbarBindingImpl;
import com.evbeto.web.databinding.DialogWifiAdbConnectBindingImpl;
import com.evbeto.web.databinding.FragmentHelpWifiAdbBindingImpl;
import com.evbeto.web.databinding.FragmentWebviewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these four.
   */
  private static final int LAYOUT_COMMONTOOLBAR = 1;

  private static final int LAYOUT_DIALOGWIFIADBCONNECT = 2;

  private static final int LAYOUT_FRAGMENTHELPWIFIADB = 3;

  private static final int LAYOUT_FRAGMENTWEBVIEW = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_toolbar, LAYOUT_COMMONTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wifi_adb_connect, LAYOUT_DIALOGWIFIADBCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help_wifi_adb, LAYOUT_FRAGMENTHELPWIFIADB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_main is not in the table, so get returns 0, the branch is skipped
    // and the method returns null; R.layout.common_toolbar gives 1 and reaches the first case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts; a known layout whose root has no tag is an error
      // rather than a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_COMMONTOOLBAR: {
          // The tag must match exactly, including the _0 suffix; any other tag for this layout
          // throws IllegalArgumentException.
          if ("layout/common_toolbar_0".equals(tag)) {
            return new CommonToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWIFIADBCONNECT: {
          if ("layout/dialog_wifi_adb_connect_0".equals(tag)) {
            return new DialogWifiAdbConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_wifi_adb_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELPWIFIADB: {
          if ("layout/fragment_help_wifi_adb_0".equals(tag)) {
            return new FragmentHelpWifiAdbBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help_wifi_adb is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, and only the first view's tag is
    // checked.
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

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0, the same value the layout table uses for no match.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, mapping to "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/common_toolbar_0", com.evbeto.web.R.layout.common_toolbar);
      sKeys.put("layout/dialog_wifi_adb_connect_0", com.evbeto.web.R.layout.dialog_wifi_adb_connect);
      sKeys.put("layout/fragment_help_wifi_adb_0", com.evbeto.web.R.layout.fragment_help_wifi_adb);
      sKeys.put("layout/fragment_webview_0", com.evbeto.web.R.layout.fragment_webview);
    }
  }
}
