// Stand-in for the host platform: changes the JVM memory settings the IDE starts with.
package com.intellij.diagnostic;

import java.io.IOException;

public interface EditMemorySettingsService {
  void save(VMOptions.MemoryKind option, int value) throws IOException;
}
