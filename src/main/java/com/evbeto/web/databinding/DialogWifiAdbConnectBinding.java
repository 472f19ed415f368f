/*
 * Declares the abstract data binding for the dialog_wifi_adb_connect layout, exposing its buttons,
 * camera preview, scanner overlay, text inputs and hint texts as final fields. The constructor
 * only stores the views it is handed; finding them in the tree is left to the concrete subclass.
 * The inflate overloads all end in ViewDataBinding.inflateInternal with
 * R.layout.dialog_wifi_adb_connect. bind hands the layout id to the library, which per
 * DataBinderMapperImpl builds DialogWifiAdbConnectBindingImpl when the root tag matches.
 */
package com.evbeto.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evbeto.web.R;
import com.evbeto.web.wifiadb.ScannerOverlayView;

public abstract class DialogWifiAdbConnectBinding extends ViewDataBinding {
  /**
   * btnCancel is typed as AppCompatButton while btnPair and btnStartScanner are plain Buttons, so
   * callers get different static types for the three.
   */
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final Button btnPair;

  @NonNull
  public final Button btnStartScanner;

  @NonNull
  public final ImageView ivWifiAdbHint;

  /**
   * PreviewView comes from the CameraX view library, so this layout depends on that library being
   * present.
   */
  @NonNull
  public final PreviewView previewView;

  /**
   * progressBar is typed as a ConstraintLayout, not a ProgressBar, so only ViewGroup operations
   * apply to it.
   */
  @NonNull
  public final ConstraintLayout progressBar;

  @NonNull
  public final FrameLayout scannerContainer;

  /**
   * scannerOverlay is the app's own ScannerOverlayView from the wifiadb package.
   */
  @NonNull
  public final ScannerOverlayView scannerOverlay;

  /**
   * The four TextInputLayout fields here and the four TextInputEditText fields further down are
   * distinct view references with matching suffixes.
   */
  @NonNull
  public final TextInputLayout tilIPAddress;

  @NonNull
  public final TextInputLayout tilPairingCode;

  @NonNull
  public final TextInputLayout tilPairingPort;

  @NonNull
  public final TextInputLayout tilPort;

  @NonNull
  public final TextView tvHint1;

  @NonNull
  public final TextView tvHint2;

  @NonNull
  public final TextView tvHint3;

  @NonNull
  public final TextView tvHint4;

  @NonNull
  public final TextInputEditText tvIPAddress;

  @NonNull
  public final TextInputEditText tvPairingCode;

  @NonNull
  public final TextInputEditText tvPairingPort;

  @NonNull
  public final TextInputEditText tvPort;

  @NonNull
  public final TextView tvScanStatus;

  @NonNull
  public final TextView tvScannerHint;

  @NonNull
  public final TextView tvScannerIntro;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks; the
   * view arguments arrive in alphabetical order, matching the field list.
   */
  protected DialogWifiAdbConnectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnCancel, Button btnPair, Button btnStartScanner,
      ImageView ivWifiAdbHint, PreviewView previewView, ConstraintLayout progressBar,
      FrameLayout scannerContainer, ScannerOverlayView scannerOverlay,
      TextInputLayout tilIPAddress, TextInputLayout tilPairingCode, TextInputLayout tilPairingPort,
      TextInputLayout tilPort, TextView tvHint1, TextView tvHint2, TextView tvHint3,
      TextView tvHint4, TextInputEditText tvIPAddress, TextInputEditText tvPairingCode,
      TextInputEditText tvPairingPort, TextInputEditText tvPort, TextView tvScanStatus,
      TextView tvScannerHint, TextView tvScannerIntro, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnPair = btnPair;
    this.btnStartScanner = btnStartScanner;
    this.ivWifiAdbHint = ivWifiAdbHint;
    this.previewView = previewView;
    this.progressBar = progressBar;
    this.scannerContainer = scannerContainer;
    this.scannerOverlay = scannerOverlay;
    this.tilIPAddress = tilIPAddress;
    this.tilPairingCode = tilPairingCode;
    this.tilPairingPort = tilPairingPort;
    this.tilPort = tilPort;
    this.tvHint1 = tvHint1;
    this.tvHint2 = tvHint2;
    this.tvHint3 = tvHint3;
    this.tvHint4 = tvHint4;
    this.tvIPAddress = tvIPAddress;
    this.tvPairingCode = tvPairingCode;
    this.tvPairingPort = tvPairingPort;
    this.tvPort = tvPort;
    this.tvScanStatus = tvScanStatus;
    this.tvScannerHint = tvScannerHint;
    this.tvScannerIntro = tvScannerIntro;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogWifiAdbConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWifiAdbConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogWifiAdbConnectBinding>inflateInternal(inflater, R.layout.dialog_wifi_adb_connect, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWifiAdbConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWifiAdbConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and unattached, so the caller must add the root view itself.
    return ViewDataBinding.<DialogWifiAdbConnectBinding>inflateInternal(inflater, R.layout.dialog_wifi_adb_connect, null, false, component);
  }

  public static DialogWifiAdbConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWifiAdbConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // A root without a tag throws RuntimeException, and a tag other than
    // "layout/dialog_wifi_adb_connect_0" throws IllegalArgumentException; both come from
    // DataBinderMapperImpl.
    return (DialogWifiAdbConnectBinding)bind(component, view, R.layout.dialog_wifi_adb_connect);
  }
}
