/*
 * Base class whose defaults supply no arguments, no parent environment and no extra variables;
 * getAdditionalEnvs is nullable, so overrides may return null.
 */
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.util.ArrayUtilRt;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RubyCommandLineArgumentsProvider {

  public String @NotNull [] getArguments() {
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  public boolean passParentEnvs() {
    return false;
  }

  @Nullable
  public Map<String, String> getAdditionalEnvs() {
    return Collections.emptyMap();
  }
}
