/*
 * Holds the display name of one language row, which defaults to empty text.
 */
package com.dalmefen.cloudpc.activity.locallanguage

class Languageype (var name:String?="")
