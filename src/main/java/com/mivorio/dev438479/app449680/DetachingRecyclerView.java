/*
 * A RecyclerView that lets go of its adapter each time it is taken off its window, so a detached
 * list no longer holds the adapter or its bound item views.
 */
package com.mivorio.dev438479.app449680;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Runs after the superclass has finished detaching; passing true has RecyclerView remove
        // and recycle the views bound by the old adapter.
        this.swapAdapter( null, true );
    }
}
