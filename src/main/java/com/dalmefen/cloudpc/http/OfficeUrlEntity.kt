/*
 * Holds named string entries that are nullable but default to an empty string, so an omitted entry
 * reads as empty text while one explicitly set to null stays null. Every property is a var, so any
 * entry can be replaced after construction.
 */
package com.dalmefen.cloudpc.http

class OfficeUrlEntity(
        var drawhome: String? = "",
        var newcenter: String? = "",
        var hostdetails: String? = "",
        var hostupgrade: String? = "",
        var hostrenew: String? = "",
        var diskdetails: String? = "",
        var diskupgrade: String? = "",
        var hostorder: String? = "",
        var diskorder: String? = "",
        var lottery: String? = "",
        var use_of_terms: String? = "",
        var privacy_policy: String? = "",
        var PrivacySummary: String? = "",
        var mealdetail: String? = "",
        var composition: String? = "",
        var home: String? = "",
        var frequently: String? = "",
        var onlineService: String? = "",
        var running: String? = "",
        var diskrenew: String? = "",
        var duration: String? = "",
        var giftbuy: String? = "",
        var continuepayment: String? = "",
        var im: String? = "",
        var byol: String? = "",
        var disclaimer: String? = ""){}
