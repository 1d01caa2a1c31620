/*
 * Binds a layout with a ConstraintLayout root holding a CameraX PreviewView, an ImageButton, two
 * FloatingActionButtons, and a ProgressBar alongside two RelativeLayouts. Inflate creates the
 * views and hands the root to bind. Bind looks up the seven required children by id in a fixed
 * order and builds the instance only when all are present. The first absent child aborts binding
 * with a NullPointerException that names its resource, and the final fields are set once, so an
 * instance never changes which views it holds.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class CameraCaptureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout actionsContainer;

  @NonNull
  public final ImageButton cameraCaptureBtn;

  @NonNull
  public final RelativeLayout validatingContainer;

  @NonNull
  public final FloatingActionButton flipCameraButton;

  @NonNull
  public final FloatingActionButton galleryButton;

  @NonNull
  public final ProgressBar validatingProgress;

  @NonNull
  public final PreviewView viewFinder;

  /**
   * Two pairs of arguments share a type: the two RelativeLayouts and the two
   * FloatingActionButtons. A swap between them in bind would still compile, so the call must keep
   * this exact order. Parameter names also map to differently named fields, for example
   * fabFlipCamera to flipCameraButton and pbValidatingPhoto to validatingProgress.
   */
  private CameraCaptureBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cameraActionsContainer, @NonNull ImageButton cameraCaptureBtn,
      @NonNull RelativeLayout containerPbValidatingPhoto,
      @NonNull FloatingActionButton fabFlipCamera, @NonNull FloatingActionButton fabGallery,
      @NonNull ProgressBar pbValidatingPhoto, @NonNull PreviewView viewFinder) {
    this.rootView = rootView;
    this.actionsContainer = cameraActionsContainer;
    this.cameraCaptureBtn = cameraCaptureBtn;
    this.validatingContainer = containerPbValidatingPhoto;
    this.flipCameraButton = fabFlipCamera;
    this.galleryButton = fabGallery;
    this.validatingProgress = pbValidatingPhoto;
    this.viewFinder = viewFinder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated unattached so the root view itself comes back; it is added to
   * parent only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static CameraCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131623986, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup result is assigned to a typed local, so a view found under an id but of another
   * class fails with ClassCastException rather than the missing-id message.
   */
  @NonNull
  public static CameraCaptureBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // With seven lookups in sequence, suppose the sixth one, for the ProgressBar, returns null.
    // The break then leaves id at that value, the seventh lookup never runs, and the thrown
    // message names the sixth resource.
    missingId: {
      id = 2131427629;
      RelativeLayout cameraActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraActionsContainer == null) {
        break missingId;
      }

      id = 2131427630;
      ImageButton cameraCaptureBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraCaptureBtn == null) {
        break missingId;
      }

      id = 2131427730;
      RelativeLayout containerPbValidatingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerPbValidatingPhoto == null) {
        break missingId;
      }

      id = 2131427877;
      FloatingActionButton fabFlipCamera = ViewBindings.findChildViewById(rootView, id);
      if (fabFlipCamera == null) {
        break missingId;
      }

      id = 2131427878;
      FloatingActionButton fabGallery = ViewBindings.findChildViewById(rootView, id);
      if (fabGallery == null) {
        break missingId;
      }

      id = 2131428343;
      ProgressBar pbValidatingPhoto = ViewBindings.findChildViewById(rootView, id);
      if (pbValidatingPhoto == null) {
        break missingId;
      }

      id = 2131428944;
      PreviewView viewFinder = ViewBindings.findChildViewById(rootView, id);
      if (viewFinder == null) {
        break missingId;
      }

      // The root cast happens only here, after all seven children are found, so a
      // non-ConstraintLayout root fails with ClassCastException even when every child exists.
      return new CameraCaptureBinding((ConstraintLayout) rootView, cameraActionsContainer,
          cameraCaptureBtn, containerPbValidatingPhoto, fabFlipCamera, fabGallery,
          pbValidatingPhoto, viewFinder);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, and
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
