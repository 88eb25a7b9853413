/*
 * Finds rspec-expectations in a project and builds the symbol used as its expectations context.
 * "Enabled" means the gem is set up for a module; "loaded" means both `RSpec::Matchers` and
 * `RSpec::Expectations` resolve to modules in the project. `createExpectationsContext` uses the
 * `RSpec::Expectations` module as the base and adds the RSpec 2.x matchers module as an implicit
 * include. It returns null when the base cannot be found.
 */
package org.jetbrains.plugins.ruby.testing.rspec;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSymbolProvider;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.symbols.RSpecExpectationsContextSymbol;

public final class RSpecExpectationsUtil {


  @NonNls public static final String RSPEC_EXPECTATIONS_GEM_NAME = "rspec-expectations";
  @NonNls public static final FQN RSPEC_EXPECTATIONS_MODULE_FQN = FQN.of("RSpec::Expectations");
  @NonNls public static final FQN RSPEC_MATCHERS_MODULE_FQN = FQN.of("RSpec::Matchers");

  /**
   * Array form of the gem name, as taken by the `GemUtil` check.
   */
  @NonNls private static final String[] RSPEC_EXPECTATIONS_GEM_NAMES = new String[]{RSPEC_EXPECTATIONS_GEM_NAME};


  private RSpecExpectationsUtil() {
  }


  /**
   * Creates expectations context for project
   *
   * @param project - project
   * @return expectations context or <Code>null</Code>
   */
  @Nullable
  public static RSpecExpectationsContextSymbol createExpectationsContext(@NotNull Project project, @Nullable RContainer container) {
    return createExpectationsContextSymbol(project, container, getExpectationsBaseClass(project),
            List.of(RSpecSymbolProvider.RSPEC_2x_MATCHERS_MODULE_FQN));
  }

  public static boolean isRSpecExpectationsSupportEnabled(@NotNull Module module) {
    // Passes only the rspec-expectations gem name, with an empty second array.
    return GemUtil.isGemOrRailsPluginSupportEnabled(module, RSPEC_EXPECTATIONS_GEM_NAMES, ArrayUtil.EMPTY_STRING_ARRAY);
  }

  public static boolean isRSpecExpectationsSupportLoaded(@NotNull Project project) {
    // Both lookups must give an `RModule`. If either name is unresolved or resolves to something
    // else, the result is false.
    return RubyFQNUtil.findContainerByFQN(project, Type.MODULE.asSet(), RSPEC_MATCHERS_MODULE_FQN, null) instanceof RModule &&
           RubyFQNUtil.findContainerByFQN(project, Type.MODULE.asSet(), RSPEC_EXPECTATIONS_MODULE_FQN, null) instanceof RModule;
  }


  /**
   * Creates expectations context symbol using expectations container and included modules
   *
   * @param project        - project for module searching
   * @param expectationsBaseClass - expectations base class
   * @param moduleFQNs     - list of included modules
   * @return expectations symbol or <Code>null</Code>
   */
  @Nullable
  private static RSpecExpectationsContextSymbol createExpectationsContextSymbol(@NotNull final Project project,
                                                                                @Nullable final RContainer container,
                                                                                @Nullable final Symbol expectationsBaseClass,
                                                                                @NotNull List<FQN> moduleFQNs) {
    // Gives null unless the base symbol exists and its PSI element is an `RContainer`.
    if (expectationsBaseClass != null && expectationsBaseClass.getPsiElement() instanceof RContainer) {
      List<Symbol> implicitIncludes = new ArrayList<>();
      for (FQN fqn : moduleFQNs) {
        // Module names that do not resolve are skipped, so the include list can be shorter than
        // `moduleFQNs` or even empty.
        ContainerUtil.addIfNotNull(implicitIncludes, SymbolUtil.findConstantByFQN(project, Type.MODULE, fqn, null));
      }
      return new RSpecExpectationsContextSymbol(((RContainer)expectationsBaseClass.getPsiElement()), container, implicitIncludes);
    }
    return null;
  }


  /**
   * Gets base class for expectations context
   *
   * @param project - project for searching
   * @return base expectations class symbol or <Code>null</Code>
   */
  @Nullable
  private static Symbol getExpectationsBaseClass(@NotNull Project project) {
    // The base is looked up as a module constant named `RSpec::Expectations`, not as a class.
    return SymbolUtil.findConstantByFQN(project, Type.MODULE, RSPEC_EXPECTATIONS_MODULE_FQN, null);
  }




 }
