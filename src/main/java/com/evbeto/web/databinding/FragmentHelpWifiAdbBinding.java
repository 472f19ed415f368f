/*
 * Declares the abstract data binding for the fragment_help_wifi_adb layout: the included
 * common_toolbar binding, the set-up button, the QR image and the four step images. The concrete
 * FragmentHelpWifiAdbBindingImpl comes from DataBinderMapperImpl when the root tag is
 * "layout/fragment_help_wifi_adb_0".
 */
package com.evbeto.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evbeto.web.R;

/**
 * The views are final and set once by the subclass constructor. Callers reach them directly, and
 * reach the included toolbar's views through its own binding in toolbar.
 */
public abstract class FragmentHelpWifiAdbBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSetupDPCApp;

  @NonNull
  public final ImageView ivLiveAppQR;

  @NonNull
  public final ImageView ivStep1;

  @NonNull
  public final ImageView ivStep2;

  @NonNull
  public final ImageView ivStep3;

  @NonNull
  public final ImageView ivStep4;

  @NonNull
  public final CommonToolbarBinding toolbar;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; FragmentHelpWifiAdbBindingImpl passes 0.
   */
  protected FragmentHelpWifiAdbBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSetupDPCApp, ImageView ivLiveAppQR, ImageView ivStep1, ImageView ivStep2,
      ImageView ivStep3, ImageView ivStep4, CommonToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSetupDPCApp = btnSetupDPCApp;
    this.ivLiveAppQR = ivLiveAppQR;
    this.ivStep1 = ivStep1;
    this.ivStep2 = ivStep2;
    this.ivStep3 = ivStep3;
    this.ivStep4 = ivStep4;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentHelpWifiAdbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_help_wifi_adb into root when attachToRoot is true and otherwise only uses
    // root for layout params. It returns the binding made for the inflated root.
    return ViewDataBinding.<FragmentHelpWifiAdbBinding>inflateInternal(inflater, R.layout.fragment_help_wifi_adb, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHelpWifiAdbBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds the root view itself, as a fragment does by
    // returning it from onCreateView.
    return inflate(inflater, null, false);
  }

  public static FragmentHelpWifiAdbBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_help_wifi_adb; the cast relies on the layout id
    // matching the view's root tag.
    return (FragmentHelpWifiAdbBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_help_wifi_adb);
  }
}
