package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;

/**
 * The declarations of a container; the backend implementation is {@code RContainerUtilBackendService}.
 */
public interface RContainerUtilService {
  <Psi extends PsiElement> List<RPsiStructureElement> getStructureElements(RPsiElement container, StubElement<Psi> stub);
}
