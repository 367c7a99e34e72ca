package com.dalmefen.cloudpc.view.blackfullkeyboard

/**
 * Key type codes; the three values must stay distinct from each other.
 */
val KEYTYPE_WORD = 0

val KEYTYPE_SYMBOL = 1

val KEYTYPE_FUNCTION = 2
