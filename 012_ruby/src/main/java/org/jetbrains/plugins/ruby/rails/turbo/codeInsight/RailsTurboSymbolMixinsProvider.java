/*
 * Supplies the modules that Rails views, controllers and models implicitly include from Turbo, but
 * only when a top-level Turbo module resolves at the invocation point and its element is Ruby PSI.
 * getImplicitIncludes resolves that module first and uses it, with its element, as the anchor for
 * every nested lookup. Views get the helper modules found under Turbo. Controllers get three
 * nested constants, and models get the broadcastable module. Any other symbol kind, or any failed
 * lookup, yields an empty list.
 */
package org.jetbrains.plugins.ruby.rails.turbo.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ControllerSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.HelperSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsModelSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ViewSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolMixinsProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RailsTurboSymbolMixinsProvider implements RubySymbolMixinsProvider {
  private static final FQN TURBO_MODULE_FQN = FQN.of("Turbo");
  private static final FQN TURBO_TAG_BUILDER_FQN = FQN.of("Turbo::Streams::TurboStreamsTagBuilder");
  private static final FQN TURBO_FRAME_REQUEST_FQN = FQN.of("Turbo::Frames::FrameRequest");
  private static final FQN TURBO_NAVIGATION_FQN = FQN.of("Turbo::Native::Navigation");
  private static final FQN TURBO_BROADCASTABLE_FQN = FQN.of("Turbo::Broadcastable");

  @Override
  public @NotNull List<? extends Symbol> getImplicitIncludes(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    final Project project = symbol.getProject();
    // Resolved once per call relative to invocationPoint; every later lookup starts from this
    // symbol rather than from the project root.
    final Symbol turboModule = SymbolUtil.findConstantByFQN(project, Type.MODULE, TURBO_MODULE_FQN, invocationPoint);
    final RPsiElement turboModuleElement = ObjectUtils.tryCast(
      turboModule == null ? null : turboModule.getPsiElement(),
      RPsiElement.class
    );
    // Without a Turbo module or a Ruby PSI element for it, the nested lookups have no anchor, so
    // nothing is included for any symbol kind.
    if (turboModuleElement == null) {
      return Collections.emptyList();
    }
    if (symbol instanceof ViewSymbol) {
      // Views take whatever helper modules are found under Turbo instead of a fixed list of
      // constants.
      return HelperSymbol.findHelperModules(turboModule, invocationPoint);
    }
    if (symbol instanceof ControllerSymbol) {
      final Symbol turboTagBuilderModule = SymbolUtil.lookupConstant(turboModule, turboModuleElement, TURBO_TAG_BUILDER_FQN,
                                                                     Types.MODULE_OR_CLASS, invocationPoint);
      final Symbol turboFrameRequest = SymbolUtil.lookupConstant(turboModule, turboModuleElement, TURBO_FRAME_REQUEST_FQN,
                                                                 Types.MODULE_OR_CLASS, invocationPoint);
      final Symbol turboNavigation = SymbolUtil.lookupConstant(turboModule, turboModuleElement, TURBO_NAVIGATION_FQN,
                                                               Types.MODULE_OR_CLASS, invocationPoint);
      // All or nothing: if any of the three constants is unresolved, none is returned and control
      // falls through to the model check and then to the empty list.
      if (turboTagBuilderModule != null && turboFrameRequest != null && turboNavigation != null) {
        return List.of(turboTagBuilderModule, turboFrameRequest, turboNavigation);
      }
    }
    if (symbol instanceof RailsModelSymbol) {
      final Symbol turboBroadcastable = SymbolUtil.lookupConstant(turboModule, turboModuleElement, TURBO_BROADCASTABLE_FQN,
                                                                  Types.MODULE_OR_CLASS, invocationPoint);
      // An unresolved broadcastable module leaves the model with no Turbo mixin rather than a list
      // holding null.
      if (turboBroadcastable != null) {
        return Collections.singletonList(turboBroadcastable);
      }
    }
    return Collections.emptyList();
  }
}
