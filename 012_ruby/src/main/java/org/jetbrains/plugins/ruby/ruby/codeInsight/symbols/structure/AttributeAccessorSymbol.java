/*
 * Represents an attribute accessor declared by a call, exposing a synthetic
 * AttributeFakePsiElement as its element while keeping the call itself as the wrapped PSI element.
 * Its type comes first from the registered type providers, which are queried again on every
 * getType call. Otherwise the type comes from a serialized type that is resolved once against the
 * project and the call. Declarations come from the index, restricted to fake attribute elements.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class AttributeAccessorSymbol extends TypedPsiElementSymbol<RPsiElement> {
  private final SerializableType mySerializableType;

  /**
   * Computed on first use and then reused by every later getType call that falls through the
   * providers.
   */
  private final NotNullLazyValue<RType> myLazyType;
  private final AttributeFakePsiElement myElement;

  @Nullable
  private RType getTypeFromTypeProviders() {
    // Providers are asked in extension order and the first non-null type wins; the symbol itself
    // is passed with an empty argument list, and checkCanceled lets a cancelled operation stop the
    // loop between providers.
    for (final RubyTypeProvider typeProvider : RubyTypeProvider.EP_NAME.getExtensionList()) {
      ProgressManager.checkCanceled();

      final RType symbolType = typeProvider.createTypeBySymbol(this, Collections.emptyList());

      if(symbolType != null) {
        return symbolType;
      }
    }
    return null;
  }

  public AttributeAccessorSymbol(@NotNull final RCall call,
                                 @NotNull final SerializableType serializableType,
                                 @NotNull final String name,
                                 @NotNull final Type type,
                                 @Nullable final Symbol parent) {
    super(call, name, type, parent);
    mySerializableType = serializableType;
    // myName was already set by the super constructor, so the fake element carries the same name
    // as the symbol.
    myElement = new AttributeFakePsiElement(myName, call);
    myLazyType = NotNullLazyValue.atomicLazy(() -> mySerializableType.resolve(myProject, myPsiElement));
  }

  @Override
  public @NotNull AttributeFakePsiElement getPsiElement() {
    return myElement;
  }

  @Override
  public @NotNull RType getType(@NotNull Context context) {

    // The providers' result is not cached, so a provider can override the serialized type on any
    // call; the context argument is not used.
    final RType typeFromTypeProviders = getTypeFromTypeProviders();

    if(typeFromTypeProviders != null){
      return typeFromTypeProviders;
    }

    return myLazyType.getValue();
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    Collection<PsiElement> result = ContainerUtil.filter(getDeclarationPointsFromIndex(invocationPoint),
      it -> it instanceof AttributeFakePsiElement);
    // If the index yields no fake attribute elements, the call that created the symbol is returned
    // instead, provided it is still valid; otherwise the result may be empty.
    return result.isEmpty() && myPsiElement.isValid() ? List.of(myPsiElement) : result;
  }
}
