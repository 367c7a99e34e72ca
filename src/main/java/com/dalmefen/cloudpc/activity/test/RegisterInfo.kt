/*
 * Holds a host name for a room entry, empty by default.
 */
package com.dalmefen.cloudpc.activity.test

class RegisterInfo(hostname:String? = "") {
    var hostName:String? = hostname;
}
