/*
 * Treats any numeric name as an implicit global variable: "1" yields a symbol, while "a1" or "foo"
 * yields null, and the project and scope are not consulted.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyTopLevelSymbolProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyGlobalVariableSymbol;

public final class RubyImplicitGlobalVariableSymbolProvider implements RubyTopLevelSymbolProvider<RubyGlobalVariableSymbol> {
  @Override
  public @Nullable RubyGlobalVariableSymbol find(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull String name) {
    // No index lookup happens; the name's form alone decides the result.
    if (StringUtil.isNumeric(name)) {
      return new RubyGlobalVariableSymbol(name);
    }
    return null;
  }
}
