/*
 * Callback through which lists report the computer or disk a user picked; either item may be null.
 */
package com.dalmefen.cloudpc.activity.buydisk

import com.dalmefen.cloudpc.activity.buycomputer.UserDiskListBean
import com.dalmefen.cloudpc.activity.buycomputer.UserServiceListBean

interface UpdateListener {
    fun computerSelect(item: UserServiceListBean?)
    fun diskSelect(item: UserDiskListBean?)
}
