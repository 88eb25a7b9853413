/*
 * A Rails class symbol for migration classes. It contributes no named routes. It reports
 * ActiveRecord::ConnectionAdapters::AbstractAdapter as both an implicit superclass and an implicit
 * include, each as a list of zero or one symbols.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public class MigrationSymbol extends RailsClassModuleSymbol {

  public MigrationSymbol(RailsApp app, RClass rClass) {
    super(app, rClass);
  }

  @Override
  protected boolean processNamedRoutes(Processor<Symbol> processor) {
    // Returning true without calling the processor adds no named routes but lets the caller's
    // processing continue.
    return true;
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitExtends() {
    // Empty if the adapter class cannot be found in the project.
    return ContainerUtil.createMaybeSingletonList(
      SymbolUtil.findConstantByFQN(getProject(), Type.CLASS, "ActiveRecord::ConnectionAdapters::AbstractAdapter", null)
    );
  }

  @Override
  public @NotNull Collection<Symbol> getImplicitIncludes() {
    // This is the same lookup as getImplicitExtends, so the list is likewise empty when the class
    // is not found.
    return ContainerUtil.createMaybeSingletonList(
      SymbolUtil.findConstantByFQN(getProject(), Type.CLASS, "ActiveRecord::ConnectionAdapters::AbstractAdapter", null)
    );
  }
}
