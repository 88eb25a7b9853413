/*
 * Builds code-completion entries for parameter-definition values and turns legacy path strings
 * into FQNs. Both lookup builders apply the same quoting step: the value gets single quotes or a
 * leading colon according to the item type, unless the source element is already a string literal
 * or symbol. Both also fall back to getDefaultIcon when no icon is given. They differ in what they
 * produce: a RubyLookupElement that can carry type text, or a bold LookupElementBuilder with an
 * insert handler and a priority chosen from a completion group.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.util.ObjectUtils;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public final class ParamDefImplUtil {

  /**
   * Only static helpers; the class is never instantiated.
   */
  private ParamDefImplUtil() {
  }

  public static LookupElement createSimpleLookupItem(String value,
                                                     @Nullable LookupItemType itemType,
                                                     @Nullable RPsiElement valueElement,
                                                     @Nullable Icon icon) {
    // Same as the full overload with no type text.
    return createSimpleLookupItem(value, null, itemType, valueElement, icon);
  }

  @NotNull
  public static LookupElement createSimpleLookupItem(String value,
                                                     @Nullable String typeText,
                                                     @Nullable LookupItemType itemType,
                                                     @Nullable RPsiElement valueElement,
                                                     @Nullable Icon icon) {
    String lookupString = value;
    // The value stays unchanged when valueElement is an RStringLiteral or RSymbol. Otherwise value
    // foo becomes 'foo' for String and :foo for Symbol, and stays foo for a null or other item
    // type.
    if(!(valueElement instanceof RStringLiteral) && !(valueElement instanceof RSymbol)) {
      if(itemType == LookupItemType.String) {
        lookupString = "'" + value + "'";
      }
      else if(itemType == LookupItemType.Symbol) {
        lookupString = ':' + value;
      }
    }
    // coalesce keeps the explicit icon when it is non-null. getDefaultIcon is still evaluated
    // eagerly as an argument, even when an icon is passed.
    LookupElement item = new RubyLookupElement(lookupString, null, typeText, true, ObjectUtils.coalesce(icon, getDefaultIcon(valueElement, itemType)), null);
    // Every item built here gets the fixed PARAMDEF_VALUE priority.
    item = PrioritizedLookupElement.withPriority(item, RubyCompletionGrouping.PARAMDEF_VALUE.getValue());
    return item;
  }

  public static LookupElement createLookupElement(String value,
                                                  @Nullable LookupItemType itemType,
                                                  @Nullable RPsiElement valueElement,
                                                  @Nullable Icon icon,
                                                  @Nullable InsertHandler<LookupElement> insertHandler,
                                                  @Nullable RubyCompletionGrouping group) {
    String lookupString = value;
    // Same quoting rule as createSimpleLookupItem, so both builders show identical text for the
    // same input.
    if(!(valueElement instanceof RStringLiteral) && !(valueElement instanceof RSymbol)) {
      if(itemType == LookupItemType.String) {
        lookupString = "'" + lookupString + "'";
      }
      else if(itemType == LookupItemType.Symbol) {
        lookupString = ':' + lookupString;
      }
    }
    LookupElementBuilder item = LookupElementBuilder.create(lookupString)
      .bold()
      .withIcon(ObjectUtils.coalesce(icon, getDefaultIcon(valueElement, itemType)))
      .withInsertHandler(insertHandler);
    // A null group falls back to PARAMDEF_VALUE, matching the priority of createSimpleLookupItem.
    int prio = (group != null ? group : RubyCompletionGrouping.PARAMDEF_VALUE).getValue();
    return PrioritizedLookupElement.withPriority(item, prio);
  }

  /**
   * Prepares an FQN out of a legacy string.
   *
   * In those strings full path was represented as Module::Module.methodCall
   *  (because the path was already a string, not a list of elements)
   *
   *  In FQN structure this is better to be represented as a list of elements; when the last segment
   *  starts with a lowercase letter, its "::" separator is replaced with a dot, so that it becomes a method name
   *
   * @param fqnWithColons module path as a string, as in Module::Module.methodName
   * @return an FQN represented according to the contract
   */
  @NotNull
  public static FQN fromLegacyString(@NotNull String fqnWithColons) {
    // Only the last "::" is examined, and at least one character must follow it. "Foo::Bar::find"
    // becomes "Foo::Bar.find". "A::B::C" stays as it is because C is uppercase, and
    // "Module::Module.methodName" is also unchanged.
    int colonsPosition = fqnWithColons.lastIndexOf("::");
    if (colonsPosition != -1) {
      if (Character.isLowerCase(fqnWithColons.charAt(colonsPosition + 2))) {
        String prefix = fqnWithColons.substring(0, colonsPosition);
        String suffix = fqnWithColons.substring(colonsPosition + 2);
        fqnWithColons = prefix + "." + suffix;
      }
    }
    return FQN.Builder.fromString(fqnWithColons);
  }

  @NotNull
  private static Icon getDefaultIcon(@Nullable RPsiElement element, @Nullable LookupItemType typeCode) {
    // Symbol wins if either hint says so; otherwise, including when both are null, the generic
    // Ruby icon is used.
    if(typeCode == LookupItemType.Symbol || element instanceof RSymbol) {
      return RubyIcons.Ruby.Nodes.Symbol;
    }
    return RubyIcons.Ruby.Ruby;
  }
}
