package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.util.Pair;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/** The type of the instances of a class or module symbol, with the generic arguments it is given. */
public interface RSymbolType extends RType, RSingletonInstanceConvertableType {
  Symbol getSymbol();

  /**
   * One pair per generic argument, e.g. one for Array<Integer>, two for a Hash with key and value
   * types.
   */
  @NotNull
  List<Pair<RubyVariance, RType>> getTypeArguments();

  /**
   * Narrowed to RSymbolType so a symbol type converted either way is still one.
   */
  @Override
  @NotNull RSymbolType convertToNotSingletonType();

  /** The type of the symbol's singleton class; null when it has none. */
  @Override
  @Nullable RSymbolType convertToSingletonTypeIfPossible();
}
