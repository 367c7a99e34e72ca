// Stand-in for BaseRecyclerViewAdapterHelper 2.x's entity.MultiItemEntity (no registry serves the 2.x API): an
// item that names its view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
