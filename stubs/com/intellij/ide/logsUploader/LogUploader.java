// Stand-in for the host platform: uploads a log file to the vendor's log service. No such service is reachable
// here, so an upload always fails.
package com.intellij.ide.logsUploader;

import java.io.IOException;
import java.nio.file.Path;

public final class LogUploader {
  private LogUploader() {
  }

  /** The id the service gives the uploaded file. */
  public static String uploadFile(Path file) throws IOException {
    throw new IOException("No log upload service is available to take " + file);
  }
}
