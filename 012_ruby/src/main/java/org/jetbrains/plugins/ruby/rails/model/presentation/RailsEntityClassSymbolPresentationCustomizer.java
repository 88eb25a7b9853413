/*
 * Picks an icon for a Ruby class symbol by scanning its superclasses for a Rails controller,
 * mailer or model base class. The scan runs inside a dumb-mode access wrapper and gives null when
 * no base matches.
 */
package org.jetbrains.plugins.ruby.rails.model.presentation;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.DumbModeAccessType;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.rails.model.RailsFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;

public final class RailsEntityClassSymbolPresentationCustomizer implements PresentableSymbol.Customizer<RubyClassSymbol> {

  /**
   * Each superclass yields at most one icon because the checks are exclusive, and findFirst stops
   * the stream at the first match. A class with none of the three bases gets null.
   */
  @Override
  public @Nullable Icon getIcon(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RubyClassSymbol symbol) {
    // icon of the first superclass that is a known Rails entity base class
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() ->
      symbol.allSuperclasses(project, searchScope).<Icon>mapMulti((it, consumer) -> {
        FQN fqn = it.getFqn();
        // Matching is exact FQN equality, so an intermediate subclass of a base only counts once
        // the scan reaches the base itself.
        if (fqn.equals(RailsFqns.ACTION_CONTROLLER_METAL)) {
          consumer.accept(AllIcons.Nodes.Controller);
        }
        else if (fqn.equals(RailsFqns.ACTION_MAILER_BASE)) {
          consumer.accept(RubyIcons.Rails.Mailer);
        }
        else if (fqn.equals(RailsFqns.ACTIVE_RECORD_BASE)) {
          consumer.accept(AllIcons.Nodes.ModelClass);
        }
      }).findFirst().orElse(null)
    );
  }
}
