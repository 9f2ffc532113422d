/*
 * Adapts ItemTouchHelper swiping to a list whose holders are LockListAdapter.LockItemViewHolder.
 * Every draw, selection and clear step is applied to the holder's foreground view alone, so only
 * that layer moves while the rest of the row stays put. A finished swipe is passed to the
 * SwipeListener with the holder, the direction and the adapter position. The drag and swipe
 * directions from the constructor go straight to SimpleCallback.
 */
package com.calmevex.chatlock.Activity;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

public final class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Gets the finished swipe; position comes from getAdapterPosition at that moment and is
     * RecyclerView.NO_POSITION if the item's position can no longer be worked out.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }


    private final SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        Intrinsics.checkParameterIsNotNull(swipeListener, "listener");
        this.listener = swipeListener;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkParameterIsNotNull(canvas, "c");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // The cast assumes every holder in the list is a LockListAdapter.LockItemViewHolder; any
        // other type throws ClassCastException.
        RelativeLayout foregroundView = ((LockListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        // Giving the default UI util the foreground view translates that view by dX and dY instead
        // of the whole item view.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        this.listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkParameterIsNotNull(canvas, "c");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        RelativeLayout foregroundView = ((LockListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            // ItemTouchHelper passes a null holder when the selection is cleared, so the cast and
            // onSelected run only while a row is picked up.
            RelativeLayout foregroundView = ((LockListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(target, "target");
        // Reports every move as done while leaving the adapter data as it is.
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        RelativeLayout foregroundView = ((LockListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        // Resets the translation left on the foreground view after a swipe or a cancel, so a
        // recycled holder is drawn back in place.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
    }
}
