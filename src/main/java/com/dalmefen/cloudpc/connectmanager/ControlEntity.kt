/*
 * Holds one control entry: an id, a connected string, an index, and mutable lists of
 * ControlButtonKey buttons and float axes.
 */
package com.dalmefen.cloudpc.connectmanager

class ControlEntity(val id :String,
                    val connected : String,
                    val index :Int,
                    val buttons :MutableList<ControlButtonKey> ,
                    val axes :MutableList<Float>)
