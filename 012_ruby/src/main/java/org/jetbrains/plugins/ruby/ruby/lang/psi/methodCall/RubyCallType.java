package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

/**
 * A kind of call that means something to the plugin ({@code attr_reader}, {@code include}, {@code has_many}, ...):
 * the data it takes from a call, and the symbols it contributes.
 *
 * @param <T> the data read from one call
 */
public interface RubyCallType<T> {
  String getCommandName();

  /**
   * Data read from one call of this type; persistent types keep it in the stubs.
   */
  T getCallData(RPossibleCall call);

  boolean isCompatible(RPossibleCall call);

  /** True if the call's data is kept in the stubs. */
  boolean isPersistent();

  /** Hands the symbols the call contributes to {@code parent} to the processor; false once the processor stops. */
  boolean process(Processor<? super Symbol> processor, Symbol parent, RCall call, PsiElement invocationPoint);

  /** Hands the processor the elements the call declares in the context symbol; false once the processor stops. */
  boolean processElements(Processor<? super PsiElement> processor, Symbol context, RCall call, PsiElement invocationPoint);

  /**
   * Hands the processor the symbols a bare identifier call (no arguments, no parentheses) contributes to {@code parent};
   * false once the processor stops. Most calls contribute nothing that way.
   */
  default boolean processRIdentifier(Processor<? super Symbol> processor, Symbol parent, RIdentifier identifier, PsiElement invocationPoint) {
    // Contributes nothing and returns true, so processing goes on.
    return true;
  }

  /** True when the statements of a block given to the call belong to the call's block only (changes there stay there). */
  default boolean isClosureStatementsInsideCodeBlock() {
    return true;
  }

  /**
   * Writes this type's call data to stubs and reads it back: the one the descriptor registers for this type's class
   * (callTypeStorageOperator); null when none is (its data is not written).
   */
  @SuppressWarnings("unchecked")
  default RubyCallTypeBase.StorageOperator<T> getStorageOperator() {
    // Unchecked cast: the operator registered for this class must read and write this type's T.
    return (RubyCallTypeBase.StorageOperator<T>)RubyCallTypeExtensionBean.forCallType(RubyCallTypeExtensionBean.STORAGE_OPERATOR_EP_NAME, this);
  }

  /**
   * Records in the stub indexes what a call of this type declares: the indexer the descriptor registers for this type's
   * class (callTypeIndexer); null when none is. An indexer of '? super T', as the Kotlin indexers' List data types come
   * out as List&lt;? extends ...&gt;.
   */
  @SuppressWarnings("unchecked")
  default RubyCallTypeIndexer<? super T> getIndexer() {
    // Unchecked cast: the registered indexer must accept this type's T.
    return (RubyCallTypeIndexer<? super T>)RubyCallTypeExtensionBean.forCallType(RubyCallTypeExtensionBean.INDEXER_EP_NAME, this);
  }

  /** The call type's name among all call types (several may share a command name); the command name by default. */
  default String getUniqueName() {
    // Override this when the command name is shared, as Class.new does for new.
    return getCommandName();
  }
}
