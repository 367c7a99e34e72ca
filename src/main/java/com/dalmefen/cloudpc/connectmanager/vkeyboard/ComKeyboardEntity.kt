/*
 * Serializable keyboard layout record whose clone copies every constructor field and deep-copies
 * viewList by cloning each GameKeyEntity.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

import java.io.Serializable

class ComKeyboardEntity(
    var id: Int? = null,
    var companyid: String? = null,
    var downloadurl: String? = null,
    var keyname: String? = null,
    var keyboardattr: String? = null,
    var typecode: String? = null,
    var createtime: String? = null,
    var status: Int? = 1,
    var tirmal: String? = "android",
    var picurl: String? = "",
    var keyconfigurl: String? = "",
    var defaultkey: Int? = 0

) : Serializable, Cloneable {
    /**
     * Not a constructor parameter, so clone must copy it by hand.
     */
    var viewList:MutableList<GameKeyEntity>? = null
    public override fun clone(): ComKeyboardEntity {
        val list = mutableListOf<GameKeyEntity>()
        // A null viewList becomes an empty list in the copy, not null.
        if(viewList != null){
            for (gameKeyEntity in viewList!!){
                list.add(gameKeyEntity.clone())
            }
        }
        val gameKeyEntity = ComKeyboardEntity(id,companyid,downloadurl,keyname,keyboardattr,typecode,createtime,status,tirmal,picurl,keyconfigurl,defaultkey)
        gameKeyEntity.viewList = list
        return gameKeyEntity
    }
}
