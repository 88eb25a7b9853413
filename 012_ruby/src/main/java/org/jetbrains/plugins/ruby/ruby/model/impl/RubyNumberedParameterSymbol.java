/*
 * A Ruby numbered block parameter symbol, identified by the scope holder it belongs to plus its
 * numeric name, stored without the underscore. It refers to PSI, so createPointer builds a pointer
 * based on a smart pointer to the scope holder that can rebuild the symbol later. A rebuilt
 * instance keeps that same pointer and hands it back when asked again. Equality and hashing
 * combine the scope holder and the name.
 */
package org.jetbrains.plugins.ruby.ruby.model.impl;

import com.intellij.icons.AllIcons;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.SmartPointerManager;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

public final class RubyNumberedParameterSymbol implements RubySymbol, PresentableSymbol {

  private final ScopeHolder myScopeHolder;

  @NlsSafe
  private final String myName;

  /**
   * It is null for instances made by the public constructor and is set only when the pointer's
   * restore function rebuilds the symbol.
   */
  private final @Nullable Pointer<RubyNumberedParameterSymbol> myPointer;

  public RubyNumberedParameterSymbol(@NotNull ScopeHolder scopeHolder, @NlsSafe @NotNull String name) {
    this(scopeHolder, name, null);
  }

  private RubyNumberedParameterSymbol(@NotNull ScopeHolder scopeHolder,
                                      @NlsSafe @NotNull String name,
                                      @Nullable Pointer<RubyNumberedParameterSymbol> pointer) {
    myScopeHolder = scopeHolder;
    myName = name;
    myPointer = pointer;
  }

  @Override
  public @NotNull Pointer<RubyNumberedParameterSymbol> createPointer() {
    // A symbol restored from a pointer returns that pointer, so no new pointer chain is made.
    if (myPointer != null) return myPointer;
    // Copying the name into a local means the lambda captures only the string, not this symbol and
    // the scope holder it holds.
    String name = myName;
    // On dereference, the smart pointer gives back the current scope holder, and the lambda gets
    // it along with the pointer itself, so the rebuilt symbol knows its own pointer.
    return Pointer.uroborosPointer(
      SmartPointerManager.createPointer(myScopeHolder),
      (scopeHolder, self) -> new RubyNumberedParameterSymbol(scopeHolder, name, self)
    );
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RubyNumberedParameterSymbol that = (RubyNumberedParameterSymbol)o;
    return myScopeHolder.equals(that.myScopeHolder) && myName.equals(that.myName);
  }

  public @NlsSafe @NotNull String getFullName() {
    // For example, the name "2" gives "_2".
    return '_' + myName;
  }

  public int getIndex() {
    // The name "1" gives index 0 and "3" gives 2; a name that is not a number throws
    // NumberFormatException.
    return Integer.parseInt(myName) - 1;
  }

  @NlsSafe
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public @NotNull SymbolPresentation getPresentation() {
    Supplier<@Nls String> shortDescription = RBundle.messagePointer("ruby.model.numbered.parameter.shortDescription", myName);
    return new SymbolPresentation(AllIcons.Nodes.Parameter, myName, shortDescription);
  }

  public @NotNull ScopeHolder getScopeHolder() {
    return myScopeHolder;
  }

  @Override
  public int hashCode() {
    // It combines the same two fields that equals compares, so equal symbols hash alike.
    return 31 * myScopeHolder.hashCode() + myName.hashCode();
  }
}
