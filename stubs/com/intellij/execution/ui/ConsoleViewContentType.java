// Stand-in for the host platform: the kinds of console text (normal, error, system output, user input).
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.util.Key;

public class ConsoleViewContentType {
  public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
  public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
  public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
  public static final ConsoleViewContentType USER_INPUT = new ConsoleViewContentType("USER_INPUT");

  private final String myName;

  public ConsoleViewContentType(String name) {
    myName = name;
  }

  public static ConsoleViewContentType getConsoleViewType(Key<?> outputType) {
    ConsoleViewContentType registered = REGISTERED.get(outputType);
    if (registered != null) return registered;
    if (outputType == ProcessOutputTypes.STDERR) return ERROR_OUTPUT;
    if (outputType == ProcessOutputTypes.SYSTEM) return SYSTEM_OUTPUT;
    return NORMAL_OUTPUT;
  }

  @Override
  public String toString() {
    return myName;
  }

  private static final java.util.Map<Key<?>, ConsoleViewContentType> REGISTERED = new java.util.concurrent.ConcurrentHashMap<>();

  /** Makes text of the output kind [key] shown in the colours of [attributesKey]. */
  public static void registerNewConsoleViewType(Key<?> key, com.intellij.openapi.editor.colors.TextAttributesKey attributesKey) {
    // The attributes key is ignored here, so the registered type carries only the key's name and
    // no colours. In the platform, the new type takes its text attributes from that key.
    REGISTERED.put(key, new ConsoleViewContentType(key.toString()));
  }
}
