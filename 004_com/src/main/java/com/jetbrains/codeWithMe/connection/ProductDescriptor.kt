/*
 * Holds a product build's description as a kotlinx.serialization record, with build identifiers,
 * client and JRE details, capability modules, and optional plugins, vendor and description.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * Level ERROR stops Kotlin code from using clientUrl and jreUrl, but both stay in the constructor
 * and the serialized form. Only plugins, vendor and description have defaults, so only they can be
 * left out of input.
 */
@Serializable
data class ProductDescriptor(
    val productCode: String,
    val buildNumber: String,

    @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
    val clientUrl: String,

    val clientVersion: String?,

    @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
    val jreUrl: String?,

    val modules: Set<Capability>,
    val plugins: List<Link>? = null,
    val vendor: String? = null,
    val description: String? = null
)
