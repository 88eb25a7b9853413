package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;

/**
 * The symbol a Rails view template is evaluated in: the file's own scope, whose instance variables come from the
 * controller action that renders it.
 */
public class ViewSymbol extends SymbolImpl {
  public ViewSymbol(@NotNull Project project, @Nullable String viewName, @Nullable Symbol parent) {
    super(project, viewName, Type.FILE, parent);
  }
}
