// Stand-in for the swipe-open helper library, built on ItemTouchHelper: a horizontal swipe slides
// a row's swipe view by up to its hidden view's size; released past half of it the row stays
// open, else it closes. Rows are never swiped away.
package atownsend.swipeopenhelper;

import android.graphics.Canvas;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class SwipeOpenItemTouchHelper extends ItemTouchHelper {

    private final SimpleCallback callback;

    public SwipeOpenItemTouchHelper(SimpleCallback callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            // A recycled row must not come back open for another item.
            recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
                @Override
                public void onViewRecycled(RecyclerView.ViewHolder holder) {
                    if (holder instanceof BaseSwipeOpenViewHolder) {
                        callback.setOffset((BaseSwipeOpenViewHolder) holder, 0);
                    }
                }
            });
        }
    }

    public void closeAllOpenPositions() {
        for (BaseSwipeOpenViewHolder holder : new HashSet<>(callback.openHolders)) {
            callback.setOffset(holder, 0);
        }
    }

    public static class SimpleCallback extends ItemTouchHelper.SimpleCallback {

        private final Set<BaseSwipeOpenViewHolder> openHolders = new HashSet<>();
        private float startOffset;

        public SimpleCallback(int swipeDirs) {
            super(0, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return Float.POSITIVE_INFINITY;
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            return Float.POSITIVE_INFINITY;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder instanceof BaseSwipeOpenViewHolder && actionState == ACTION_STATE_SWIPE) {
                // A drag continues from where the row is, open or closed.
                startOffset = ((BaseSwipeOpenViewHolder) viewHolder).getSwipeView().getTranslationX();
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (!(viewHolder instanceof BaseSwipeOpenViewHolder)) {
                return;
            }
            BaseSwipeOpenViewHolder holder = (BaseSwipeOpenViewHolder) viewHolder;
            float[] range = range(recyclerView, holder);
            if (isCurrentlyActive) {
                setOffset(holder, Math.max(range[0], Math.min(range[1], startOffset + dX)));
            } else {
                settle(recyclerView, holder);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only the swipe view moved; it stays where it settles.
            if (viewHolder instanceof BaseSwipeOpenViewHolder) {
                settle(recyclerView, (BaseSwipeOpenViewHolder) viewHolder);
            }
        }

        /** After release: open past half of the hidden size, else closed. */
        private void settle(RecyclerView recyclerView, BaseSwipeOpenViewHolder holder) {
            float[] range = range(recyclerView, holder);
            float offset = holder.getSwipeView().getTranslationX();
            if (offset < 0) {
                offset = offset <= range[0] / 2 ? range[0] : 0;
            } else if (offset > 0) {
                offset = offset >= range[1] / 2 ? range[1] : 0;
            }
            setOffset(holder, offset);
        }

        /** Lowest and highest translation: towards start reveals the end hidden view. */
        private static float[] range(RecyclerView recyclerView, BaseSwipeOpenViewHolder holder) {
            boolean rtl = ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
            float toStart = holder.getEndHiddenViewSize();
            float toEnd = holder.getStartHiddenViewSize();
            return rtl ? new float[] {-toEnd, toStart} : new float[] {-toStart, toEnd};
        }

        void setOffset(BaseSwipeOpenViewHolder holder, float offset) {
            holder.getSwipeView().setTranslationX(offset);
            if (offset == 0) {
                openHolders.remove(holder);
            } else {
                openHolders.add(holder);
            }
        }
    }
}
