/*
 * A ViewPager with just the two platform constructors; the one taking an AttributeSet is what the
 * layout inflater calls when building it from XML.
 */
package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the photo detail screen (R.layout.photo_main).
 */
public class PhotoViewPager extends ViewPager
{
	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
