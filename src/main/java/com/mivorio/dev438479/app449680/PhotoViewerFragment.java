/*
 * Builds one pager page from its arguments bundle: title, caption, caption visibility and the
 * asset path, whose image comes from ImageCache or, on a miss, from an ImageLoadTask. Caption
 * visibility lives in the arguments, so setCaptionVisible works before or after the view exists
 * and a view built later starts in the stored state.
 */
package com.mivorio.dev438479.app449680;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail viewer: the photo, and a panel with its title and caption.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private ImageCache imageCache;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageCache imageCache)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// The cache is a plain field, not an argument, so a fragment the platform rebuilds lacks
		// it; onCreateView then fetches the shared instance.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		// The panel starts in the stored state without animation; only setCaptionVisible fades it.
		view.findViewById(R.id.caption_panel).setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

		// A fragment the pager restored after recreation was not handed the cache
		if (imageCache == null)
			imageCache = ImageCache.getInstance(getActivity());
		String assetPath = args.getString(ARG_ASSET_PATH);
		ImageView photo = view.findViewById(R.id.photo);
		// Tagging before the lookup lets an ImageLoadTask started by a miss match this view when
		// it finishes.
		photo.setTag(assetPath);
		BitmapDrawable cachedImage = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
		if (cachedImage != null)
		{
			photo.setImageDrawable(cachedImage);
			// Clearing the tag on a hit keeps any earlier task for this view from replacing the
			// image it now shows.
			photo.setTag(null);
		}
		// The long-press menu is the activity's
		registerForContextMenu(photo);
		return view;
	}

	public void setCaptionVisible(boolean visible, boolean animate)
	{
		// Kept in the arguments, so a view made later starts in this state
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (getView() == null)
			return;
		View panel = getView().findViewById(R.id.caption_panel);
		// Animates only a real change; asking for the state already shown just sets visibility
		// again.
		if (animate && visible != (panel.getVisibility() == View.VISIBLE))
		{
			// Fades from transparent to opaque when showing, and the reverse when hiding.
			AlphaAnimation fade = visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
			// Uses the platform's short animation time, so the fade matches other brief
			// transitions.
			fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
			panel.startAnimation(fade);
		}
		panel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
