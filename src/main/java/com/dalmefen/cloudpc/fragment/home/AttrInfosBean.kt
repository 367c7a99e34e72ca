/*
 * Fieldless serializable type that BannerBean keeps in its attrInfos list.
 */
package com.dalmefen.cloudpc.fragment.home

import java.io.Serializable

class AttrInfosBean : Serializable
