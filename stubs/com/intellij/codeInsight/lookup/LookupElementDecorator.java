// Stand-in for the host platform: a completion item wrapped to change part of its behaviour (its insertion, its
// priority).
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import java.util.Set;

/**
 * The delegate's auto-completion policy is not forwarded here, so each decorated item reports the
 * base class's value, unlike the platform's decorator, which forwards it.
 */
public class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;
  private final InsertHandler<? super LookupElementDecorator<T>> myInsertHandler;

  protected LookupElementDecorator(T delegate) {
    this(delegate, null);
  }

  private LookupElementDecorator(T delegate, InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
    myDelegate = delegate;
    myInsertHandler = insertHandler;
  }

  public static <T extends LookupElement> LookupElementDecorator<T> withInsertHandler(T element,
                                                                                     InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
    return new LookupElementDecorator<>(element, insertHandler);
  }

  public T getDelegate() {
    return myDelegate;
  }

  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public Set<String> getAllLookupStrings() {
    return myDelegate.getAllLookupStrings();
  }

  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }

  @Override
  public boolean isValid() {
    return myDelegate.isValid();
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
    else myDelegate.handleInsert(context);
  }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    myDelegate.renderElement(presentation);
  }
}
