package com.music.ai.song.aimusicgenerator.aisongmaker.imai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.music.ai.song.aimusicgenerator.aisongmaker.imai.R;

/** Hand-written view binding for res/layout/fragment_studio.xml. */
public final class FragmentStudioBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final EditText etName;
  @NonNull public final EditText etConnection;
  @NonNull public final EditText etSpecial;
  @NonNull public final Button btnCreate;

  private FragmentStudioBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // All three EditTexts and the button are required. A missing ID throws NullPointerException
    // with its name during construction.
    this.etName = req(rootView, R.id.etName, "etName");
    this.etConnection = req(rootView, R.id.etConnection, "etConnection");
    this.etSpecial = req(rootView, R.id.etSpecial, "etSpecial");
    this.btnCreate = req(rootView, R.id.btnCreate, "btnCreate");
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FragmentStudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentStudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes LayoutParams only. The addView below requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_studio, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull public static FragmentStudioBinding bind(@NonNull View rootView) {
    return new FragmentStudioBinding((LinearLayout) rootView);
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T req(View root, int id, String name) {
    // The search covers rootView and all its descendants, including views that are not visible.
    View v = root.findViewById(id);
    if (v == null) throw new NullPointerException("Missing required view with ID: " + name);
    return (T) v;
  }
}
