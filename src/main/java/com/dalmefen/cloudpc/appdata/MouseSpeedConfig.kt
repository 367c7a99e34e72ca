/*
 * Holds mouse and wheel speed settings: with no arguments you get type 1, speed 120–500, wheel
 * step 10 and wheel speed 200–1600.
 */
package com.dalmefen.cloudpc.appdata

class MouseSpeedConfig(
    var mouseSpeed_algType: Int? = 1,
    var mouseSpeed_min: Int? = 120,
    var mouseSpeed_max: Int? = 500,
    var mouseWheel_unitDistance: Int? = 10,
    var mouseWheelSpeed_min: Int? = 200,
    var mouseWheelSpeed_max: Int? = 1600
)
