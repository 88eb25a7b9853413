/*
 * Shares one internal logger across the metrics package, named after TrafficMeter.
 */
@file:JvmName("MeterLogHolder")

package com.intellij.platform.split.connection.metrics

import com.intellij.openapi.diagnostic.Logger

internal val logger: Logger = Logger.getInstance(TrafficMeter::class.java)
