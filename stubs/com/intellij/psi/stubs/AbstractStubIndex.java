// Stand-in for the host platform: base of stub indexes.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public abstract class AbstractStubIndex<Key, Psi extends PsiElement> implements StubIndexExtension<Key, Psi> {
}
