/*
 * Shares one internal logger across the jobs package, named after TransportRegistryImpl.
 */
@file:JvmName("JobLogHolder")

package com.intellij.platform.split.connection.jobs

import com.intellij.openapi.diagnostic.Logger

internal val logger: Logger = Logger.getInstance(TransportRegistryImpl::class.java)
