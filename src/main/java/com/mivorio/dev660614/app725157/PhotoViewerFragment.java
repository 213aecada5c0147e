/*
 * Builds one viewer page from its arguments: it fills in the title and caption, shows or hides the
 * caption area, and sets the photo. The photo comes from the loader's cache at once or arrives
 * when the background load finishes. The caption state lives in the arguments, so onCreateView,
 * setCaptionVisible and the end of the fade all read one value.
 */
package com.mivorio.dev660614.app725157;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, with its title and caption in one caption area.
 */
public class PhotoViewerFragment extends Fragment {
  /**
   * Argument keys; newInstance sets each value once, except caption visibility, which
   * setCaptionVisible rewrites.
   */
  private static final String ASSET_PATH = "asset_path";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTION_VISIBLE = "caption_visible";
  private AsyncBitmapLoader loader;
  /**
   * Null until onCreateView runs, which setCaptionVisible uses to tell whether a view exists yet.
   */
  private View captionArea;

  /**
   * The loader is shared with the other pages; a fragment that the system re-creates has none and
   * makes its own.
   */
  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, AsyncBitmapLoader loader) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(CAPTION_VISIBLE, captionVisible);
    fragment.setArguments(args);
    fragment.loader = loader;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    Bundle args = this.getArguments();
    // Inflated without attaching, because the fragment's container adds the returned view itself.
    View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
    ((TextView)view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView)view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    this.captionArea = view.findViewById(R.id.caption_area);
    this.applyCaptionVisible();
    // A long press on the page opens the activity's context menu.
    this.registerForContextMenu(view);

    if(this.loader == null) {
      this.loader = AsyncBitmapLoader.create(this.getActivity());
    }

    String path = args.getString(ASSET_PATH);
    ImageView photo = view.findViewById(R.id.photo);
    // The tag is set before the load starts, so ImageLoadTask's later check matches this path
    // until the view is reused for another one.
    photo.setTag(path);
    // A cache hit comes back at once with no callback; a miss returns null, and the callback sets
    // the photo later on the main thread.
    BitmapDrawable drawable = this.loader.load(path, new ImageLoadTask(photo, path));
    if(drawable != null) {
      photo.setImageDrawable(drawable);
    }

    return view;
  }

  private void applyCaptionVisible() {
    // Needs the arguments that newInstance sets; GONE also gives up the space the caption took.
    this.captionArea.setVisibility(this.getArguments().getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
  }

  /**
   * Shows or hides the caption area, at once or with a fade. The state is kept in the arguments,
   * so a call made before the view exists is applied when it is made.
   */
  public void setCaptionVisible(boolean visible, boolean animate) {
    // Stored first, so a view created later and a fade that ends later both pick up this value.
    this.getArguments().putBoolean(CAPTION_VISIBLE, visible);
    if(this.captionArea == null) {
      return;
    }

    if(!animate) {
      this.applyCaptionVisible();
      return;
    }

    // The area stays visible while it fades, and takes the state that holds when the fade ends.
    Animation fade = AnimationUtils.loadAnimation(this.getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out);
    fade.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Reads the arguments when the fade ends, so when calls overlap the last state set wins.
        PhotoViewerFragment.this.applyCaptionVisible();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    // Made visible before the fade so a fade-out can be seen; the end handler then applies GONE if
    // the state is still hidden.
    this.captionArea.setVisibility(View.VISIBLE);
    // Posted so the animation starts after the pending layout; AnimationStarter starts it only if
    // the area is still visible.
    this.captionArea.post(new AnimationStarter(this.captionArea, fade));
  }
}
