/*
 * Holds one menu row's label text and its icon drawable resource id.
 */
package com.dalmefen.cloudpc.fragment.my

class MyMenuEntity(val name: String, val icon: Int)
