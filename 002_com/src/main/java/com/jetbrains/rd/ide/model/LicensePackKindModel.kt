package com.jetbrains.rd.ide.model

/**
 * Whether a licence covers one product or a product pack.
 */
enum class LicensePackKindModel {
    /**
     * A licence covers either one product or all of them.
     */
    Product,
    AllProducts
}
