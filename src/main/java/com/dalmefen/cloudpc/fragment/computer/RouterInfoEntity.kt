/*
 * Serializable holder of one router's address, port, credentials and public key.
 */
package com.dalmefen.cloudpc.fragment.computer

import java.io.Serializable

class RouterInfoEntity(val ip: String, val port: Int, val username: String, val password: String, val routerPublicKey:String) : Serializable
