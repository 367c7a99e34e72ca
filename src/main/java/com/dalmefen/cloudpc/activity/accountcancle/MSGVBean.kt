package com.dalmefen.cloudpc.activity.accountcancle

/**
 * An entry of CancleData.msg; no field of it is read.
 */
class MSGVBean
