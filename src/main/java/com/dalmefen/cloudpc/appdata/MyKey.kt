/*
 * Groups the MyCreate, UseHistory, Collection and Share sections, each null until filled in.
 */
package com.dalmefen.cloudpc.appdata

class MyKey(
    var myCreate: MyCreate? = null,
    var useHistory: UseHistory? = null,
    var collection: Collection? = null,
    var share: Share? = null
)
