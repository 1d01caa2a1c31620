/*
 * Binds the audio_player layout: inflate creates the view tree, and bind finds the play button,
 * the duration text and the WaveformView under its root. If an ID is not found, bind throws a
 * NullPointerException naming the first missing one. The views are found once here and held in
 * final fields, so callers reach them without further lookups.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;
import com.galnodor.ui.customviews.WaveformView;

/**
 * Holds the play button, waveform and duration of an audio message.
 */
public final class AudioPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton btnPlay;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final WaveformView waveform;

  private AudioPlayerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton btnPlay, @NonNull AppCompatTextView tvDuration,
      @NonNull WaveformView waveform) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.tvDuration = tvDuration;
    this.waveform = waveform;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_play;
      AppCompatImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.waveform;
      // The lookup returns a WaveformView. If the view with this ID has another type, the
      // assignment's implicit cast fails with a ClassCastException rather than yielding null.
      WaveformView waveform = ViewBindings.findChildViewById(rootView, id);
      if (waveform == null) {
        break missingId;
      }

      // bind expects the root to be a LinearLayoutCompat; any other root type makes this cast
      // throw ClassCastException.
      return new AudioPlayerBinding((LinearLayoutCompat) rootView, btnPlay, tvDuration, waveform);
    }
    // getResourceName turns the numeric ID into its package:type/entry name. For example, it gives
    // package:id/tv_duration when only the duration text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
