/*
 * Works out the argument list a Ruby call is expected to match by resolving the call's reference
 * to a callable symbol and taking that symbol's argument infos. Array indexing, ignored method
 * names, unresolved references, non-callable symbols and synthetic symbols with no parameters all
 * give null. If the list has no block or capture parameter, a single unnamed block parameter is
 * added when a declaration is not a plain method, calls super or yield, or lies in stubs.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.probableBugs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.CallableSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

public final class RubyDefaultExpectedMethodSignatureProvider implements RubyExpectedMethodSignatureProvider {
  /**
   * Exact command names whose calls get no signature.
   */
  private static final Set<String> IGNORED_METHOD_NAMES = Set.of("to_s");

  @Override
  public @Nullable List<ArgumentInfo> getExpectedMethodSignature(@NotNull RPossibleCall call) {
    // Array indexing calls are skipped
    if (call instanceof RArrayIndexing ||
        call.getPsiCommand() instanceof RArrayIndexing) {
      return null;
    }
    // Calls with ignored method names are skipped
    final String callCommand = ObjectUtils.coalesce(RubyPsiUtil.getCallCommand(call), "");
    if (IGNORED_METHOD_NAMES.contains(callCommand)) {
      return null;
    }
    PsiReference reference;
    // For `obj.name = value` the reference comes from the dot reference on the left side; any
    // other receiver leaves it null and the method returns null.
    if (call instanceof RAssignmentExpression assignmentExpression) {
      final var assignmentReceiver = assignmentExpression.getObject();
      reference = ObjectUtils.doIfCast(assignmentReceiver, RDotReference.class, RDotReference::getReference);
    }
    else {
      // The call's own reference is preferred, and the command's reference is the fallback.
      reference = ObjectUtils.coalesce(call.getReference(),
                                       ObjectUtils.doIfNotNull(call.getPsiCommand(), PsiElement::getReference));
    }

    if (reference == null) return null;

    Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(reference);
    if (symbol != null && symbol.getType() == Type.ALIAS) {
      // The alias is replaced by the method it names; if that gives null, the instanceof check
      // below returns null.
      symbol = SymbolUtil.getMethodSymbolByAlias(symbol);
    }
    if (!(symbol instanceof CallableSymbol callableSymbol)) return null;

    var parameters =
      ObjectUtils.doIfNotNull(callableSymbol.getArgumentInfos(), infos -> new ArrayList<>(infos));
    // Synthetic symbols without parameters give no signature
    if (parameters == null || (symbol.isSynthetic() && parameters.isEmpty())) {
      return null;
    }
    // Signatures that already accept a block or capture are returned as they are
    if (ContainerUtil.exists(parameters, info -> info.getType().isBlock() || info.getType() == ArgumentInfo.Type.CAPTURE)) {
      return parameters;
    }
    // At most one block parameter is added, because the loop stops at the first matching
    // declaration; e.g. `def each; yield 1; end` turns [] into [BLOCK].
    for (PsiElement declaration : symbol.getAllDeclarations(call)) {
      final boolean isInStubs = RubyPsiUtil.isLocatedInStubs(declaration);
      if (!(declaration instanceof RMethod rMethod) || rMethod.hasSuperCall() || rMethod.hasYieldCall() || isInStubs) {
        // The declaration may accept a block, so an implicit block parameter is added
        parameters.add(new ArgumentInfo("", ArgumentInfo.Type.BLOCK));
        break;
      }
    }
    return parameters;
  }
}
