/*
 * Callable symbol tied to a Ruby PSI element that supplies no call details: argument infos, call
 * type and argument presentation are all null, its qualified name is FQN.INVALID and it reports
 * itself as not resolvable.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class CallSymbol extends PsiElementSymbol<RPsiElement> implements CallableSymbol{
  /**
   * No parent is passed, so PsiElementSymbol.getParentSymbol derives the parent from the element's
   * enclosing namespace or file.
   */
  public CallSymbol(@NotNull String name, Type type, @NotNull RPsiElement element) {
    super(element, name, type);
  }

  @Override
  @Nullable
  public List<ArgumentInfo> getArgumentInfos() {
    return null;
  }

  @Override
  @Nullable
  public List<ArgumentInfo> getArgumentInfos(boolean hash) {
    return null;
  }

  @Nullable
  @Override
  public RType getCallType(RCall caller) {
    return null;
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    return FQN.INVALID;
  }

  public String getArgsPresentation() {
    return null;
  }

  @Override
  public boolean isResolvable() {
    return false;
  }
}
