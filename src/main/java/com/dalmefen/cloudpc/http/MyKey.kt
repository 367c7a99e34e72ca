/*
 * Pairs an optional MyCreate with an optional UseHistory, both null by default.
 */
package com.dalmefen.cloudpc.http

class MyKey (var myCreate: MyCreate? = null,var useHistory: UseHistory? = null){
}
