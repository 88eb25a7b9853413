// Stand-in for the host platform: exports telemetry spans to a collector endpoint. No collector is reachable
// here: the data is dropped and the drop is logged.
package com.intellij.platform.diagnostic.telemetry.exporters;

import com.intellij.openapi.diagnostic.Logger;

public final class OtlpSpanExporter {
  private static final Logger LOG = Logger.getInstance(OtlpSpanExporter.class);

  private OtlpSpanExporter() {
  }

  public static void exportBackendData(String endpoint, byte[] data) {
    LOG.debug("Telemetry for " + endpoint + " dropped: " + data.length + " bytes");
  }
}
