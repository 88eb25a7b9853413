package com.jetbrains.rd.ide.model

/**
 * How a licence was obtained.
 */
enum class LicenseKindModel {
    /**
     * A licence is one of these two kinds only.
     */
    Trial,
    Commercial
}
