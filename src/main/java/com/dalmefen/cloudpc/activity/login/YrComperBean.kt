/*
 * Holds a user's nickname and head portrait, read by LoginActivity for the stored username.
 */
package com.dalmefen.cloudpc.activity.login

class YrComperBean(nickname: String? = "", headportrait: String? = "") {

    var nickname: String? = nickname
    var headportrait: String? = headportrait
}
