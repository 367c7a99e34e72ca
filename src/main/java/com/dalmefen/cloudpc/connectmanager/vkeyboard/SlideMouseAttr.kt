/*
 * Holds a single int event for this attribute, defaulting to 0.
 */
package com.dalmefen.cloudpc.connectmanager.vkeyboard

class SlideMouseAttr(var event:Int = 0)
