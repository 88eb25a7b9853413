package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.NavigatablePsiElement;

public interface RPsiElement extends NavigatablePsiElement {
}
