/*
 * View binding for the recording screen layout, which holds one required FrameLayout used as a
 * fragment container. It inflates the layout and binds the view, or binds a view that already
 * exists, and throws if the container is missing.
 */
package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.crypto.plus.player.R;

public final class RecordingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  public RecordingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it and then added by hand, so a non-null parent is
    // needed when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break out to the shared error path below. The root
    // view must itself be a FrameLayout, or the cast fails.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new RecordingBinding((FrameLayout) rootView, fragmentContainer);
    }
    // The error names the missing id by its resource name, which makes a layout mismatch easy to
    // trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
