package com.calmevex.chatlock.Activity;

import a.c.b.d;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Swipe callback that draws and resets only the foreground view of each row, not the whole row.
 */
public final class SwipeCallback extends android.support.v7.widget.a.a_2.d {

    /**
     * Gets the swiped holder, the direction and the holder's position at the time of the swipe.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.x viewHolder, int direction, int position);
    }


    private final SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        d.b(swipeListener, "listener");
        this.listener = swipeListener;
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.x viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        d.b(canvas, "c");
        d.b(recyclerView, "recyclerView");
        d.b(viewHolder, "viewHolder");
        // The cast assumes every holder in the list is an ItemListAdapter.LockItemViewHolder; any
        // other type throws ClassCastException.
        RelativeLayout foregroundView = ((ItemListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        android.support.v7.widget.a.a_2.a_3.a().a(canvas, recyclerView, (View) foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void a(RecyclerView.x viewHolder, int direction) {
        d.b(viewHolder, "viewHolder");
        // The position is read from the holder when the swipe completes.
        this.listener.onSwiped(viewHolder, direction, viewHolder.e());
    }

    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, RecyclerView.x viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        d.b(canvas, "c");
        d.b(recyclerView, "recyclerView");
        d.b(viewHolder, "viewHolder");
        RelativeLayout foregroundView = ((ItemListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        android.support.v7.widget.a.a_2.a_3.a().b(canvas, recyclerView, (View) foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void b(RecyclerView.x viewHolder, int actionState) {
        // This callback can receive a null holder, so it is checked before the cast.
        if (viewHolder != null) {
            RelativeLayout foregroundView = ((ItemListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
            android.support.v7.widget.a.a_2.a_3.a().b((View) foregroundView);
        }
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.x viewHolder, RecyclerView.x target) {
        d.b(recyclerView, "recyclerView");
        d.b(viewHolder, "viewHolder");
        d.b(target, "target");
        // Every move is reported as accepted, but nothing is reordered here.
        return true;
    }

    @Override
    public int d(int flags, int layoutDirection) {
        return super.d(flags, layoutDirection);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        d.b(recyclerView, "recyclerView");
        d.b(viewHolder, "viewHolder");
        RelativeLayout foregroundView = ((ItemListAdapter.LockItemViewHolder) viewHolder).getForegroundView();
        android.support.v7.widget.a.a_2.a_3.a().a((View) foregroundView);
    }
}
