/*
 * Integer codes for rocker and direction layouts in WASD and UPDOWN variants, with -1 for
 * SLIDMOUSE.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

object OldRockerType {

    val ROCKER_WASD = 0;
    val ROCKER_UPDOWN = 1;

    val DIRECT_WASD = 2;
    val DIRECT_UPDOWN = 3;

    val SLIDMOUSE = -1;

}
