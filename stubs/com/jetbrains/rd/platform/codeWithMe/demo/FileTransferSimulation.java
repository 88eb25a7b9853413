// Stand-in for the remote-development platform: test files for simulated file transfers.
package com.jetbrains.rd.platform.codeWithMe.demo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileTransferSimulation {
  private FileTransferSimulation() {
  }

  /** A new temporary file of the given size. */
  public static File generateTestFile(long size) throws IOException {
    File file = File.createTempFile("transfer", ".bin");
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      out.setLength(size);
    }
    return file;
  }
}
