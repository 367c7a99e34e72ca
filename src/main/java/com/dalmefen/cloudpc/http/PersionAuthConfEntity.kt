/*
 * Groups three optional AuthConfiEntity settings, each null by default.
 */
package com.dalmefen.cloudpc.http

class PersionAuthConfEntity(
   var  mineSetting :AuthConfiEntity ?=null,
   var freeHost:AuthConfiEntity ?=null,
   var connect:AuthConfiEntity ?=null){
}
