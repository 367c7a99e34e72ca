/*
 * Interface with three abstract callbacks, one taking a DiskEntity; implementers define each.
 */
package com.dalmefen.cloudpc.connectmanager.menulabby

interface OnAssetLabbyListener {
    fun goRenewDisk(disk: DiskEntity)
    fun goBuyDisk()
    fun onDiskMounted()

}
