/*
 * Defines the console root type for Ruby consoles with id "rb" and a bundle-provided name, looked
 * up as a single instance by class.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.console.ConsoleRootType;

import org.jetbrains.plugins.ruby.RBundle;

public final class RubyConsoleRootType extends ConsoleRootType {
  private RubyConsoleRootType() {
    super("rb", RBundle.message("text.root.type.ruby.consoles"));
  }

  public static RubyConsoleRootType getInstance() {
    return findByClass(RubyConsoleRootType.class);
  }
}
