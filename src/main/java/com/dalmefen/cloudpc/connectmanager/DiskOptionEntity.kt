/*
 * One server disk entry; type selects mount-and-expand or expand only.
 */
package com.dalmefen.cloudpc.connectmanager

class DiskOptionEntity(
    val rootDisk: String,
    val diskId: String,
    val type: String,
    val number: Int,
    val indexnumber: Int
)
