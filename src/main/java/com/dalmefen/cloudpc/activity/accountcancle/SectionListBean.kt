package com.dalmefen.cloudpc.activity.accountcancle

/**
 * The section of a ResourceVosBean; no field of it is read.
 */
class SectionListBean
