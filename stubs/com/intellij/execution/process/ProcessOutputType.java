// Stand-in for the host platform: the key an output chunk is reported under.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public class ProcessOutputType extends Key<Object> {
  public ProcessOutputType(String name) {
    super(name);
  }

  /** The plain stream kind this one is a variant of; every kind here is a plain one. */
  public ProcessOutputType getBaseOutputType() {
    return this;
  }

  public static boolean isStdout(Key<?> key) {
    // Only STDOUT itself matches here; the platform also accepts coloured stdout variants.
    return key == ProcessOutputTypes.STDOUT;
  }

  public static boolean isStderr(Key<?> key) {
    return key == ProcessOutputTypes.STDERR;
  }
}
