package com.jetbrains.thinclient.connection.ticket

import com.intellij.platform.split.connection.B.X

/** This client has no product descriptor for the backend's product. */
class UnsupportedProductException(val productInfo: X) : Exception("Unsupported product: $productInfo")
