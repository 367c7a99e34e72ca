package com.dalmefen.cloudpc.fragment.home

class MessageBean(var remark: String? = "0")
