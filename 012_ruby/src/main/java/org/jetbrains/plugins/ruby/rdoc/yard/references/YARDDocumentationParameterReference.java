/*
 * Resolves a parameter name written in YARD documentation against the argument list of a YARD
 * method directive. It also offers those argument names for completion, and it renames the text
 * through a fake element that covers the same range.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDMethodDirective;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public class YARDDocumentationParameterReference extends PsiReferenceBase<PsiElement> {

  @NotNull
  private final YARDMethodDirective myMethodDirective;

  public YARDDocumentationParameterReference(
    PsiElement element,
    TextRange range,
    @NotNull YARDMethodDirective methodDirective
  ) {
    // The true passed here is PsiReferenceBase's soft flag, so an unresolved name is not reported
    // as an error.
    super(element, range, true);
    myMethodDirective = methodDirective;
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    final List<ArgumentInfo> infos = myMethodDirective.getArguments().getArgumentInfos();
    if (infos.isEmpty()) {
      return null;
    }
    // When names are declared but no argument elements exist, the directive's own PSI element
    // becomes the target, so every name resolves there rather than to null.
    if (ContainerUtil.isEmpty(myMethodDirective.getArguments().getArgumentElements())) {
      return myMethodDirective.getPsiElement();
    }
    final String searchedName = getCanonicalText();
    // Names and elements are read as parallel lists: the method returns the element at the index
    // of the first info whose name equals the referenced text.
    for (int i = 0; i < infos.size(); ++i) {
      if (searchedName.equals(infos.get(i).getName())) {
        return myMethodDirective.getArguments().getArgumentElements().get(i);
      }
    }
    return null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    final ArrayList<String> result = new ArrayList<>();
    for (ArgumentInfo argument : myMethodDirective.getArguments().getArgumentInfos()) {
      result.add(argument.getName());
    }
    return ArrayUtilRt.toStringArray(result);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return new RangeInDocumentFakePsiElement(getElement(), getRangeInElement()).setName(newElementName);
  }
}
