package com.jetbrains.thinclient.link

/** The scheme of the link this client was last started through, for the statistics; null when none was used. */
@Volatile
internal var linkFlowType: String? = null

fun getRemDevLinkFlowType(): String? = linkFlowType
