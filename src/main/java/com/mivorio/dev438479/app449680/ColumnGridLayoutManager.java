package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
	/**
	 * Weak so this layout manager does not keep a detached RecyclerView reachable. It stays empty
	 * until onAttachedToWindow.
	 */
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
	/**
	 * The last count that a caller passed to setSpanCount. The counts this class scales from it go
	 * to the superclass alone, so a reattach scales this count again and not the scaled one.
	 */
	protected int spanCount;

	public ColumnGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	/**
	 * Optimize the span count for the device size
	 *
	 * @param columnCount: number of columns
	 * @return the optimized column count
	 */
	protected final int calculateSpanCount(int columnCount)
	{
		final RecyclerView recyclerView = this.recyclerRef.get();
		if (recyclerView == null)
			return columnCount;

		if (recyclerView.getWidth() == 0)
		{
			// Not laid out yet; recalculate once the layout pass has happened
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
			return columnCount;
		}

		final Context context = recyclerView.getContext();
		if (DisplayUtils.shouldScaleColumns(context))
		{
			int rowWidth = recyclerView.getWidth();
			int screenWidth = DisplayUtils.getScreenWidth(context);
			// columnCount must be positive, or this divides by zero.
			int desiredCellWidth = screenWidth / columnCount;

			// Try up to 9 extra columns and pick the count whose cell width is closest to the desired one
			int distance = Integer.MAX_VALUE;
			int bestColumnCount = columnCount;
			int prevDistance = Integer.MAX_VALUE;
			// Only ever adds columns, never returns fewer than columnCount, and stops once the
			// distance grows. Example: screen 1080 with 3 columns gives a desired width of 360. A
			// row of 1800 gives 600, 450, 360 and 300 for 3 to 6 columns, so 5 wins.
			for (int i = 0; i < 9; ++i)
			{
				int newColumnCount = columnCount + i;
				int width = rowWidth / newColumnCount;
				int nextDistance = Math.abs(width - desiredCellWidth);
				if (nextDistance < distance)
				{
					distance = nextDistance;
					bestColumnCount = newColumnCount;
				}
				else if (nextDistance > prevDistance)
					break;
				prevDistance = nextDistance;
			}

			return bestColumnCount;
		}

		return columnCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view)
	{
		super.onAttachedToWindow(view);
		// Must be set before calculateSpanCount, which otherwise returns the count unchanged.
		this.recyclerRef = new WeakReference<>(view);
		super.setSpanCount(this.calculateSpanCount(this.spanCount));
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);
		// While detached, calculateSpanCount returns its input unchanged.
		this.recyclerRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount)
	{
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountListener(RecyclerView v)
		{
			this.recyclerView = v;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout()
		{
			final RecyclerView view = this.recyclerView;

			// Removed first so it fires only once. If the width is still 0, calculateSpanCount
			// registers a fresh listener. removeOnGlobalLayoutListener exists only from API 16.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			else
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			final int columnCount = calculateSpanCount(spanCount);
			ColumnGridLayoutManager.super.setSpanCount(columnCount);
		}
	}
}
