package com.dalmefen.cloudpc.http

/**
 * 接口返回的 status 不是成功时抛出，errorBean 带 status 和 message
 */
class MyException(val errorBean: SimpleResult) : Exception(errorBean.message)
