package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * Extensions provide name and type of method argument from type definition file.
 *
 * NB: keep getMethodParameterTypeText() and getArgumentInfo() consistent.
 */
public interface RubyMethodTypeDocPresentationProvider {
  /**
   * Implementations that return a list from getArgumentInfo must describe those same arguments in
   * getMethodParameterTypeText, or the parameter names and types shown will not match.
   */
  ExtensionPointName<RubyMethodTypeDocPresentationProvider> EP_NAME = new ExtensionPointName<>("org.jetbrains.plugins.ruby.rubyMethodTypeDocPresentationProvider");

  /**
   * Returns the text for provided parameter type definition.
   * Could be null when parameter metadata wasn't found.
   */
  @Nullable
  String getMethodParameterTypeText(@NotNull ArgumentInfo parameter,
                                    @NotNull RMethodSymbol methodSymbol,
                                    @Nullable RPossibleCall call,
                                    @Nullable RPsiElement context);

  /**
   * Returns info about arguments from metadata.
   * Everyone who implements this method has to override getMethodParameterTypeText() accordingly,
   * to use those arguments too.
   * Returns null by default.
   */
  @Nullable
  default List<ArgumentInfo> getArgumentInfo(@NotNull RMethodSymbol method, @Nullable RPossibleCall call) {
    // Null means there is no metadata, and the arguments from the method's own definition are used
    // instead.
    return null;
  }

  /**
   * Returns the text for provided method return type definition.
   * Could be null when return type metadata wasn't found.
   */
  @Nullable
  String getMethodReturnTypeText(@NotNull RMethodSymbol methodSymbol, @Nullable RPossibleCall call);
}
