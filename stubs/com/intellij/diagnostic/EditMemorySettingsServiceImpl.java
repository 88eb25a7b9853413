// Stand-in for the host platform: writes memory settings to the user's JVM options file.
package com.intellij.diagnostic;

import java.io.IOException;
import java.nio.file.Path;

public class EditMemorySettingsServiceImpl implements EditMemorySettingsService {
  public Path getUserOptionsFile() {
    return VMOptions.getUserOptionsFile();
  }

  @Override
  public void save(VMOptions.MemoryKind option, int value) throws IOException {
    VMOptions.setOption(getUserOptionsFile(), option, value);
  }
}
