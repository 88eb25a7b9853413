package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.navigation.ItemPresentation;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/** A call type whose calls are shown in the file structure, the way it presents them. */
public interface CallTypeWithStructurePresentation {
  @NotNull
  ItemPresentation getPresentation(@NotNull RPossibleCall call);
}
