/*
 * Pairs an IP string with an integer result; neither can change after construction.
 */
package com.dalmefen.cloudpc.http

class CoturnPing(val ip: String, val result:Int) {
}
