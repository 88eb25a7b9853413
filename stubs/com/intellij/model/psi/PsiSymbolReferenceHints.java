// Stand-in for the host platform: what a caller wants from symbol reference providers (offset, target kind).
package com.intellij.model.psi;

public interface PsiSymbolReferenceHints {
}
