// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): lays chips out in a row,
// on RecyclerView's LinearLayoutManager.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays items out in one scrolling line through LinearLayoutManager, while the library's
 * ChipsLayoutManager wraps chips into rows.
 */
public class ChipsLayoutManager extends LinearLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private ChipsLayoutManager(Context context, int orientation) {
        super(context, orientation == VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private int orientation = HORIZONTAL;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(context, orientation);
        }
    }
}
