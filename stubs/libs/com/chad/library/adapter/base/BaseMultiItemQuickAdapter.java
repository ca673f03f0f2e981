// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): BaseMultiItemQuickAdapter, a
// BaseQuickAdapter whose rows take their view type from MultiItemEntity.getItemType() and their
// layout from addItemType(type, layout).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private static final int DEFAULT_VIEW_TYPE = -0xff;
    public static final int TYPE_NOT_FOUND = -404;

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType, TYPE_NOT_FOUND));
    }

    /** Rows whose item type is type are inflated from layoutResId. */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /**
     * Removes the item at this position in getData(); an expanded IExpandable takes its shown sub
     * items with it, and the item is also taken out of its parent's sub items. Out of range is ignored.
     */
    @Override
    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        T entity = mData.get(position);
        if (entity instanceof IExpandable) {
            IExpandable<?> parent = (IExpandable<?>) entity;
            if (parent.isExpanded() && parent.getSubItems() != null) {
                int childSize = parent.getSubItems().size();
                for (int i = 0; i < childSize && position + 1 < mData.size(); i++) {
                    remove(position + 1);
                }
            }
        }
        int parentPosition = getParentPosition(entity);
        if (parentPosition >= 0 && parentPosition != position) {
            List<?> siblings = ((IExpandable<?>) mData.get(parentPosition)).getSubItems();
            if (siblings != null) {
                siblings.remove(entity);
            }
        }
        super.remove(position);
    }
}
