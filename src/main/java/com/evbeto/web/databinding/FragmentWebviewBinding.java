/*
 * Declares the abstract data binding for the fragment_webview layout: the included common_toolbar
 * binding and the web view. The concrete FragmentWebviewBindingImpl comes from
 * DataBinderMapperImpl when the root tag is "layout/fragment_webview_0".
 */
package com.evbeto.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evbeto.web.R;

/**
 * Both fields are final and set once by the subclass constructor; toolbar is the included layout's
 * binding, not a view.
 */
public abstract class FragmentWebviewBinding extends ViewDataBinding {
  @NonNull
  public final CommonToolbarBinding toolbar;

  @NonNull
  public final WebView webview;

  protected FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonToolbarBinding toolbar, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_webview, attached to root only when attachToRoot is true, and returns the
    // binding made for its root view.
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves parenting to the caller: no parent is given and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static FragmentWebviewBinding bind(@NonNull View view) {
    // Binds a view already inflated from fragment_webview; the view's root tag must belong to that
    // layout for the cast to hold.
    return (FragmentWebviewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_webview);
  }
}
