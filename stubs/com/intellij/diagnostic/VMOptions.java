// Stand-in for the host platform: the JVM options files. The platform's file is the one the system property
// jb.vmOptionsFile names; the user's lies in the configuration folder.
package com.intellij.diagnostic;

import com.intellij.openapi.application.PathManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class VMOptions {
  public enum MemoryKind {
    HEAP("Xmx"), MIN_HEAP("Xms"), METASPACE("XX:MaxMetaspaceSize="), CODE_CACHE("XX:ReservedCodeCacheSize=");

    public final String optionName;

    MemoryKind(String optionName) {
      this.optionName = optionName;
    }
  }

  private VMOptions() {
  }

  public static Path getPlatformOptionsFile() {
    String file = System.getProperty("jb.vmOptionsFile");
    return file == null ? null : Path.of(file);
  }

  public static Path getUserOptionsFile() {
    // The file name is fixed here; the platform's depends on the product and system.
    return PathManager.getConfigDir().resolve("idea.vmoptions");
  }

  /** Sets the option in the file to [value] megabytes, replacing the line that sets it or adding one. */
  public static void setOption(Path file, MemoryKind kind, int value) throws IOException {
    String prefix = "-" + kind.optionName;
    List<String> lines = Files.exists(file) ? new ArrayList<>(Files.readAllLines(file)) : new ArrayList<>();
    lines.removeIf(line -> line.trim().startsWith(prefix));
    lines.add(prefix + value + "m");
    Files.createDirectories(file.toAbsolutePath().getParent());
    Files.write(file, lines);
  }
}
