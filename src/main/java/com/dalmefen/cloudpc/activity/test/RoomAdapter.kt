/*
 * Binds each TestRoomEntity to the item_view_room layout, showing its host name and computer id.
 */
package com.dalmefen.cloudpc.activity.test

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalmefen.cloudpc.R

class RoomAdapter(datas: MutableList<TestRoomEntity>) : BaseQuickAdapter<TestRoomEntity, BaseViewHolder>(R.layout.item_view_room, datas) {
    override fun convert(helper: BaseViewHolder?, item: TestRoomEntity?) {
        // If registerInfo or hostName is null, null is passed as the text.
        helper?.setText(R.id.hostname, item?.registerInfo?.hostName);
        helper?.setText(R.id.cptid, item?.computerId);

    }

}
