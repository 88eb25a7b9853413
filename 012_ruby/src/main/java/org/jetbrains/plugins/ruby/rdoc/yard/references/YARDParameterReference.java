/*
 * Resolves a documented parameter name to an argument of the enclosing Ruby method and lists that
 * method's argument names as completion variants. A rename rewrites the element's text and
 * reparses it.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class YARDParameterReference extends PsiReferenceBase {

  /**
   * Both fields are fixed at construction: the argument list is taken from the method at that
   * point, and the name is the text under the range at that time.
   */
  private final List<RArgument> myArguments;
  private final String myName;

  public YARDParameterReference(
    PsiElement element,
    TextRange range,
    RMethod parentMethod
  ) {
    super(element, range, true);
    myArguments = parentMethod.getArguments();
    myName = range.substring(element.getText());
  }

  @Override
  public PsiElement resolve() {
    for (RArgument argument : myArguments) {
      if (myName.equals(argument.getName())) {
        return argument.getIdentifier();
      }
    }
    return null;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    final ArrayList<String> result = new ArrayList<>();
    for (RArgument argument : myArguments) {
      result.add(argument.getName());
    }
    return ArrayUtil.toObjectArray(result);
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final String text = getElement().getText();
    final TextRange range = getRangeInElement();
    // The new name is spliced over the range. For example, text "@param foo x" with range 7..10
    // and name "bar" gives "@param bar x". That text is parsed as a Ruby file, and its first child
    // replaces the element.
    final String newElementText = text.substring(0, range.getStartOffset()) +
                                  newElementName + text.substring(range.getEndOffset());
    return myElement.replace(RubyElementFactoryCore.createRubyFile(getElement().getProject(), newElementText).getFirstChild());
  }
}
