/*
 * Base class of the app's screens. onCreate runs a fixed order: detail style, platform onCreate,
 * the subclass's layout, the Up arrow, then a one-second timer that calls onDelayedAdLoad. Tapping
 * home asks ParentLookup for the first loadable class in getParentClassNamesArray and goes back
 * there.
 */
package com.mivorio.dev438479.app449680;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's activities: each sets its own content, title and parent; detail activities restyle
 * the window, and the ads get a second, delayed load.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	private static final long DELAYED_AD_LOAD_MILLIS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Applied before the window is made, which reads the theme
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		// Only the arrow is shown here; where it leads is decided in onOptionsItemSelected.
		if (isParentReachable())
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The Handler is bound to the looper of the thread running onCreate, the UI thread, so
		// onDelayedAdLoad runs there about a second later; the default does nothing.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				onDelayedAdLoad();
			}
		}, DELAYED_AD_LOAD_MILLIS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home item is resolved; any other item, or home with no loadable parent, falls
		// to the platform handling.
		Class<?> parent = item.getItemId() == android.R.id.home ? ParentLookup.findParent(this) : null;
		if (parent != null)
		{
			Intent up = new Intent(this, parent);
			// CLEAR_TOP brings an existing parent forward and removes the activities above it, and
			// finish drops this one too, so Up doesn't leave this screen behind.
			up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(up);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected int getDetailOverridesResId()
	{
		// The style applied when isDetailActivity is true; subclasses may return another.
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad()
	{
	}

	protected void setToolbarTitle(int titleResId)
	{
		setTitle(titleResId);
	}

	/** Sets the activity's layout. */
	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	/** Class names of the activities Up may lead to, the first that loads winning. */
	public abstract String[] getParentClassNamesArray();

	public static class ParentLookup
	{
		public boolean isReachable(MivorioActivity activity, String style)
		{
			return findParent(activity) != null;
		}

		/**
		 * The first class named in the activity's parent array, other than its own, that can be
		 * loaded; null when there is none.
		 */
		static Class<?> findParent(MivorioActivity activity)
		{
			for (String name : activity.getParentClassNamesArray())
			{
				// Skipping the activity's own class keeps Up from restarting the current screen.
				if (name.equals(activity.getClass().getName()))
					continue;
				try
				{
					// A name that fails to load is passed over and the next one tried; an empty
					// array, or only failures, gives null.
					return Class.forName(name);
				}
				catch (ClassNotFoundException e)
				{
				}
			}
			return null;
		}
	}
}
