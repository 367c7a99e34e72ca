/*
 * Holds one mutable file path, which can be changed after construction; a no-argument constructor
 * is also available.
 */
package com.dalmefen.cloudpc.activity.mycenter

class UpLoadBean(var filePath:String) {

    constructor():this(""){}


}
