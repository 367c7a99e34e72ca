/*
 * Carries a single mutable file path string that defaults to empty.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

class UpLoadFileResultEntity(var filePath: String="")
