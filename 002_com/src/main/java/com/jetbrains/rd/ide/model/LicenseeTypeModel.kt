package com.jetbrains.rd.ide.model

/**
 * Whom a licence is issued to.
 */
enum class LicenseeTypeModel {
    /**
     * A licensee is one of these two types only.
     */
    Personal,
    Organization
}
