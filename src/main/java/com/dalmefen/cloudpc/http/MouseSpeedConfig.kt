/*
 * Mouse wheel and speed settings held as nullable integers, each taking the default shown when the
 * caller omits it.
 */
package com.dalmefen.cloudpc.http

class MouseSpeedConfig(//移动端滚轮单击一下对应的滚动距离
        var mouseWheel_unitDistance: Int? = 10,
        //最小鼠标速度
                       var mouseWheelSpeed_min: Int? = 200,
        //最大鼠标速度
                       var mouseWheelSpeed_max: Int? = 1600,
        //默认鼠标快慢档位
                       var defaultAndroidMouseSpeed: Int? = 100
)
