package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable

/** The page as a provider of a top component, when it is one. */
internal fun Configurable.asTopComponentProvider(): Configurable.TopComponentProvider? = this as? Configurable.TopComponentProvider
