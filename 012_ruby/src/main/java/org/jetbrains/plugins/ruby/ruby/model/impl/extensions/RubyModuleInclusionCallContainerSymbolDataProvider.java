/*
 * Supplies a container symbol's ancestors that come from `include` and `prepend` calls, which it
 * finds through the inheritance resolution index under the symbol's FQN. Each qualifying call
 * argument becomes one ancestor entry carrying its group, call, position and a resolver. The
 * resolver looks up the module name only when it is given the ancestors at resolution time. Calls
 * to `extend`, calls inside methods, anonymous classes and modules, and singleton symbols
 * contribute nothing here.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl.extensions;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolAncestor.ProcessingGroup;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbolDataProvider;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubySingletonSymbol;
import org.jetbrains.plugins.ruby.ruby.model.psi.RubyResolveUtil;
import org.jetbrains.plugins.ruby.ruby.model.util.RubyContainerSymbolUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class RubyModuleInclusionCallContainerSymbolDataProvider implements RubyContainerSymbolDataProvider {

  @Override
  public @NotNull List<RubyContainerSymbolAncestor> ancestors(@NotNull Project project,
                                                              @NotNull SearchScope searchScope,
                                                              @NotNull RubyContainerSymbol symbol) {
    // Anonymous classes and modules, and singletons, get no inclusion-based ancestors from this
    // provider.
    if (symbol instanceof RubyClassSymbol classSymbol && classSymbol.isAnonymous()) {
      return Collections.emptyList();
    }

    if (symbol instanceof RubyModuleSymbol module && module.isAnonymous()) {
      return Collections.emptyList();
    }

    if (symbol instanceof RubySingletonSymbol) {
      return Collections.emptyList();
    }

    List<RubyContainerSymbolAncestor> result = new ArrayList<>();

    // The callback returns true on every path, so all indexed elements for the FQN are visited.
    RubyInheritanceResolutionIndex.getInstance().processElements(project, searchScope, symbol.getFqn(), element -> {
      // This lets a long index scan stop when the surrounding operation is cancelled.
      ProgressManager.checkCanceled();
      if (element instanceof RPossibleCall call) {
        RubyCallType<?> callValue = call.getCallType();
        if (!(callValue instanceof RubyIncludeExtendCallType callType)) {
          return true;
        }

        // Calls inside a method body are skipped.
        if (call.getParentContainer() instanceof RMethod) {
          return true;
        }

        ProcessingGroup group = getProcessingGroup(callType);
        // Extend calls and include/extend call types without a mapped group are skipped.
        if (group == null || group == ProcessingGroup.EXTEND) {
          return true;
        }

        // The enclosing class or module's nesting FQN is used as the base for relative names,
        // falling back to `FQN.INVALID` at top level; the cast assumes that container implements
        // `RElementWithFQN`.
        FQN nesting = ObjectUtils.coalesce(ObjectUtils.doIfNotNull(RubyPsiUtil.getContainingClassOrModule(call),
                                                                   it -> ((RElementWithFQN)it).getFQNWithNesting()), FQN.INVALID);

        // Arguments are numbered in reverse order, so for `include A, B` the argument B gets index
        // 0 and A gets index 1. Blank names are skipped without using up an index.
        int index = 0;
        Collection<FQN> data = (Collection<FQN>)call.getData(callType);
        // Arguments whose full path is null are dropped before numbering.
        List<String> items = ContainerUtil.mapNotNull(data, fqn -> fqn.getFullPath());

        for (String item : ContainerUtil.reverse(items)) {
          if (item.isBlank()) {
            continue;
          }

          // The lambda captures `item` and `nesting`, so resolution is deferred until the
          // ancestors are supplied.
          result.add(new RubyContainerSymbolAncestor(group, call, index++, (ancestors) -> {
            var results = RubyResolveUtil.resolveQualifiedName(project, searchScope, ancestors, nesting, item);

            // Constant aliases are followed first, then only module symbols are kept, so a name
            // resolving to a class yields nothing.
            Stream<RubyContainerSymbol> symbols = results.stream()
              .mapMulti(RubyContainerSymbolUtil.followConstantAliases(project, searchScope))
              .mapMulti(StreamUtil.select(RubyModuleSymbol.class));

            // null unless exactly one module matches
            return symbols.collect(Collectors.collectingAndThen(Collectors.toList(), ContainerUtil::getOnlyItem));
          }));
        }
      }

      return true;
    });

    // Callers get a read-only view of the collected entries.
    return Collections.unmodifiableList(result);
  }

  /**
   * Maps the prepend, include and extend call types to their groups and returns null for any other
   * type.
   */
  private static @Nullable ProcessingGroup getProcessingGroup(@NotNull RubyCallType<?> callType) {
    if (callType == RubyIncludeExtendCallTypes.PREPEND_CALL) {
      return ProcessingGroup.PREPEND;
    }
    else if (callType == RubyIncludeExtendCallTypes.INCLUDE_CALL) {
      return ProcessingGroup.INCLUDE;
    }
    else if (callType == RubyIncludeExtendCallTypes.EXTEND_CALL) {
      return ProcessingGroup.EXTEND;
    }
    else {
      return null;
    }
  }
}
