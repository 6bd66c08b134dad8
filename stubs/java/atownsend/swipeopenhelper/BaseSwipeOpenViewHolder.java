// Stand-in for the swipe-open helper library: a row whose swipe view slides to reveal the
// hidden views behind it (see SwipeOpenItemTouchHelper).
package atownsend.swipeopenhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder {

    public BaseSwipeOpenViewHolder(View itemView) {
        super(itemView);
    }

    /** The part of the row that slides. */
    public abstract View getSwipeView();

    /** Width of the view uncovered at the end side (by a swipe towards start); 0: none. */
    public abstract float getEndHiddenViewSize();

    /** Width of the view uncovered at the start side (by a swipe towards end); 0: none. */
    public abstract float getStartHiddenViewSize();
}
