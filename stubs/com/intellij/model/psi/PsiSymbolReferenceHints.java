// Stand-in for the host platform: what a caller wants from symbol reference providers (offset, target kind).
package com.intellij.model.psi;

public interface PsiSymbolReferenceHints {
  /** The class of the references wanted. */
  default Class<? extends PsiSymbolReference> getReferenceClass() {
    return PsiSymbolReference.class;
  }

  static PsiSymbolReferenceHints referenceClassHint(Class<? extends PsiSymbolReference> referenceClass) {
    return new PsiSymbolReferenceHints() {
      @Override
      public Class<? extends PsiSymbolReference> getReferenceClass() {
        return referenceClass;
      }
    };
  }
}
