// Stand-in for the host platform: a completion item made from a string or an object, with its presentation.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiNamedElement;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final Object myObject;
  private final Set<String> myAllLookupStrings;
  private final String myPresentableText;
  private final String myTypeText;
  private final Icon myIcon;
  private final boolean myBold;
  private final InsertHandler<LookupElement> myInsertHandler;
  private LookupElementRenderer<LookupElement> myExpensiveRenderer;

  private LookupElementBuilder(String lookupString, Object object, Set<String> allLookupStrings, String presentableText,
                               String typeText, Icon icon, boolean bold, InsertHandler<LookupElement> insertHandler) {
    myLookupString = lookupString;
    myObject = object;
    myAllLookupStrings = allLookupStrings;
    myPresentableText = presentableText;
    myTypeText = typeText;
    myIcon = icon;
    myBold = bold;
    myInsertHandler = insertHandler;
  }

  public static LookupElementBuilder create(String lookupString) {
    return create(lookupString, lookupString);
  }

  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(lookupString, object, Set.of(lookupString), lookupString, null, null, false, null);
  }

  public static LookupElementBuilder create(PsiNamedElement element) {
    return create(element, element.getName());
  }

  private LookupElementBuilder copy(Set<String> allLookupStrings, String presentableText, String typeText, Icon icon, boolean bold,
                                    InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder result =
      new LookupElementBuilder(myLookupString, myObject, allLookupStrings, presentableText, typeText, icon, bold, insertHandler);
    result.myExpensiveRenderer = myExpensiveRenderer;
    return result;
  }

  /** A copy whose renderer adds what is costly to compute to the presentation, later than the rest. */
  public LookupElementBuilder withExpensiveRenderer(LookupElementRenderer<LookupElement> renderer) {
    LookupElementBuilder result = copy(myAllLookupStrings, myPresentableText, myTypeText, myIcon, myBold, myInsertHandler);
    result.myExpensiveRenderer = renderer;
    return result;
  }

  @Override
  public LookupElementRenderer<? extends LookupElement> getExpensiveRenderer() {
    return myExpensiveRenderer;
  }

  public LookupElementBuilder withIcon(Icon icon) {
    return copy(myAllLookupStrings, myPresentableText, myTypeText, icon, myBold, myInsertHandler);
  }

  public LookupElementBuilder withTypeText(String typeText) {
    return copy(myAllLookupStrings, myPresentableText, typeText, myIcon, myBold, myInsertHandler);
  }

  public LookupElementBuilder withPresentableText(String presentableText) {
    return copy(myAllLookupStrings, presentableText, myTypeText, myIcon, myBold, myInsertHandler);
  }

  public LookupElementBuilder withLookupString(String lookupString) {
    Set<String> strings = new LinkedHashSet<>(myAllLookupStrings);
    strings.add(lookupString);
    return copy(strings, myPresentableText, myTypeText, myIcon, myBold, myInsertHandler);
  }

  public LookupElementBuilder bold() {
    return withBoldness(true);
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    return copy(myAllLookupStrings, myPresentableText, myTypeText, myIcon, bold, myInsertHandler);
  }

  @SuppressWarnings("unchecked")
  public LookupElementBuilder withInsertHandler(InsertHandler<? super LookupElementBuilder> insertHandler) {
    return copy(myAllLookupStrings, myPresentableText, myTypeText, myIcon, myBold, (InsertHandler<LookupElement>)insertHandler);
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public Set<String> getAllLookupStrings() {
    return myAllLookupStrings;
  }

  @Override
  public Object getObject() {
    return myObject;
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }

  /**
   * Only the item text, its boldness, the icon and the type text are set here, while the
   * platform's builder also renders tail text and the other presentation parts it can hold.
   */
  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(myPresentableText);
    presentation.setItemTextBold(myBold);
    presentation.setIcon(myIcon);
    presentation.setTypeText(myTypeText);
  }
}
