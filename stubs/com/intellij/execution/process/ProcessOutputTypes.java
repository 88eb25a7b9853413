// Stand-in for the host platform: the output kinds of a process.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public interface ProcessOutputTypes {
  Key<Object> SYSTEM = new ProcessOutputType("system");
  Key<Object> STDOUT = new ProcessOutputType("stdout");
  Key<Object> STDERR = new ProcessOutputType("stderr");
}
