/*
 * Binds the dialog_fullscreen_image layout as a plain view binding over a FrameLayout root holding
 * a close button and an image view. inflate creates the tree detached and optionally adds it to
 * the parent. bind then looks up both children by id.
 */
package com.evbeto.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evbeto.web.R;

public final class DialogFullscreenImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView fullscreenImageView;

  private DialogFullscreenImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView fullscreenImageView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.fullscreenImageView = fullscreenImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFullscreenImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFullscreenImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_fullscreen_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFullscreenImageBinding bind(@NonNull View rootView) {
    // id always holds the most recent id looked up, so after a break it names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      // btnClose is checked first, so if both views are missing the message names btnClose and the
      // image lookup never runs.
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fullscreenImageView;
      ImageView fullscreenImageView = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenImageView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; a root of another type fails here with
      // ClassCastException.
      return new DialogFullscreenImageBinding((FrameLayout) rootView, btnClose,
          fullscreenImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
