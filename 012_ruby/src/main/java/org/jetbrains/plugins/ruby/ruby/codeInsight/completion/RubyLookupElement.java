/*
 * Holds one Ruby completion item: its lookup string, optional tail and type text, bold flag, icons
 * and insert handler, all fixed at construction. renderElement draws the item through the getters,
 * which turn an empty tail or type text into null. handleInsert passes the item to the stored
 * handler. Ordering, equality and hashing depend only on the text fields.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.BasicInsertHandler;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RubyLookupElement extends LookupElement implements Comparable<LookupElement> {

  @NotNull protected final String myLookupString;
  @Nullable protected final String myTypeText;
  @Nullable private final Icon myTypeIcon;
  protected final boolean isBold;

  @Nullable protected final Icon myIcon;
  @Nullable protected final String myTailText;
  @NotNull protected final InsertHandler<RubyLookupElement> myHandler;

  public RubyLookupElement(@NotNull final String lookupString,
                          @Nullable final String tail,
                          @Nullable final String typeText,
                          final boolean bold,
                          @Nullable final Icon icon,
                          @Nullable Icon typeIcon,
                          @NotNull InsertHandler<RubyLookupElement> handler) {

    myLookupString = lookupString;
    myTailText = tail;
    myTypeText = typeText;
    isBold = bold;
    myIcon = icon;
    myTypeIcon = typeIcon;
    myHandler = handler;
  }

  /**
   * Convenience form for items that need no custom insert behaviour; each instance gets its own
   * BasicInsertHandler.
   */
  public RubyLookupElement(@NotNull final String lookupString,
                          @Nullable final String tail,
                          @Nullable final String typeText,
                          final boolean bold,
                          @Nullable final Icon icon,
                          @Nullable Icon typeIcon) {
    this(lookupString, tail, typeText, bold, icon, typeIcon, new BasicInsertHandler<>());
  }

  public boolean isBold() {
    return isBold;
  }

  @Override
  @NotNull
  public String getLookupString() {
    return myLookupString;
  }

  @Nullable
  public String getTailText() {
    // Empty and null both map to null, so the presentation shows no tail; a tail of "" renders
    // exactly like one never given.
    return StringUtil.isEmpty(myTailText) ? null : myTailText;
  }

  @Nullable
  public String getTypeText() {
    return StringUtil.isEmpty(myTypeText) ? null : myTypeText;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }

  @Nullable
  public Icon getTypeIcon() {
    return myTypeIcon;
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    // The handler receives this element itself, which is why its type is bound to
    // RubyLookupElement.
    myHandler.handleInsert(context, this);
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
    presentation.setItemTextBold(isBold);
    presentation.setTailText(getTailText());
    presentation.setTypeText(getTypeText(), getTypeIcon());
    presentation.setIcon(getIcon());
  }

  @Override
  public int compareTo(final LookupElement o) {
    // Orders by lookup string alone using String.compareTo, so "bar" sorts before "foo" whatever
    // their type or tail text; other element kinds are compared through their own lookup string.
    return myLookupString.compareTo(o.getLookupString());
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final RubyLookupElement that = (RubyLookupElement)o;

    // Equality ignores the bold flag, icons and handler: items with the same lookup, type and tail
    // text are equal, with null matching only null. Stored values are compared here, so a "" tail
    // and a null tail differ even though both render alike.
    if (!myLookupString.equals(that.myLookupString)) return false;
    if (myTypeText != null ? !myTypeText.equals(that.myTypeText) : that.myTypeText != null) return false;
    if (myTailText != null ? !myTailText.equals(that.myTailText) : that.myTailText != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same three fields as equals with the usual multiplier of 31, counting null as
    // 0, so equal items hash alike.
    int result = myLookupString.hashCode();
    result = 31 * result + (myTypeText != null ? myTypeText.hashCode() : 0);
    result = 31 * result + (myTailText != null ? myTailText.hashCode() : 0);
    return result;
  }
}
