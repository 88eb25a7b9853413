package org.jetbrains.plugins.ruby.ruby.debugger;

/**
 * How the debugger meets the program: it starts the program itself, or attaches to a process
 * that is already running.
 */
public enum RubyDebugMode {
  NORMAL_MODE,
  ATTACH_MODE
}
