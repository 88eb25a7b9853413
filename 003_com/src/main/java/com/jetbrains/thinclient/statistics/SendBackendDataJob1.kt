package com.jetbrains.thinclient.statistics

import com.intellij.platform.diagnostic.telemetry.exporters.OtlpSpanExporter

internal class SendBackendDataJob1(
  private val endpoint: String,
  private val receivedBytes: ByteArray
) {
  suspend operator fun invoke() {
    // Nothing is exported while the holder's array is unset
    FrontendBalloonIdsHolder.frontendBalloonIdsStrings ?: return
    OtlpSpanExporter.exportBackendData(endpoint, receivedBytes)
  }
}
