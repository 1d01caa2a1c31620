/*
 * Wraps item_message, one chat row with a text bubble, an audio container and a time label, as a
 * typed holder. The audio player is an included layout. bind finds its root by id and wraps it in
 * its own AudioPlayerBinding, so callers get nested fields instead of a bare View. Lookups run in
 * a fixed order and stop at the first absent id, and that id's resource name goes into the thrown
 * exception. inflate only creates the tree and delegates to bind.
 */
package com.galnodor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnodor.R;

/**
 * Holds the views of one chat message: the bubble with its text or audio player, and the time.
 */
public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat audioContainer;

  /**
   * A nested binding built from the view with id audio_player; callers reach that view's children
   * through it.
   */
  @NonNull
  public final AudioPlayerBinding audioPlayer;

  @NonNull
  public final LinearLayoutCompat messageBox;

  @NonNull
  public final AppCompatTextView tvMessage;

  @NonNull
  public final AppCompatTextView tvTime;

  private ItemMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat audioContainer, @NonNull AudioPlayerBinding audioPlayer,
      @NonNull LinearLayoutCompat messageBox, @NonNull AppCompatTextView tvMessage,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.audioPlayer = audioPlayer;
    this.messageBox = messageBox;
    this.tvMessage = tvMessage;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_container;
      LinearLayoutCompat audioContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audio_player;
      // Fetched as a plain View because only its presence is checked here; resolving its inner
      // views is left to AudioPlayerBinding.bind.
      View audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }
      // This runs before message_box, tv_message and tv_time are checked, so any exception from
      // the nested bind propagates ahead of a report about any of those three ids.
      AudioPlayerBinding bindingAudioPlayer = AudioPlayerBinding.bind(audioPlayer);

      id = R.id.message_box;
      LinearLayoutCompat messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.tv_message;
      AppCompatTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_time;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemMessageBinding((RelativeLayout) rootView, audioContainer, bindingAudioPlayer,
          messageBox, tvMessage, tvTime);
    }
    // Reached only through a break. For example, if tv_message is absent, id still holds
    // R.id.tv_message when execution gets here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
