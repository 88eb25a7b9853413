/*
 * Supplies completion, inspection and resolution for hash-key arguments of a call, using a
 * ParamDefHash that knows the allowed keys. Completion offers each key not yet used in the `key:`
 * form, the symbol `:key` form, or both. Which forms appear depends on what the caret element
 * already is and on the file's Ruby language level. The shared insert handler then puts the caret
 * where the pair's value belongs, adding a separator when there is no value yet.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupItem;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import icons.RubyIcons;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefHash;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Complete Hash Key Name
 */
public class HashKeyParamDef extends ParamDef {
  /**
   * Source of the key list, of whether a key is symbol-only, whether only `key:` syntax is
   * accepted, whether keys are optional, and of where a key resolves.
   */
  private final ParamDefHash myHash;

  public HashKeyParamDef(ParamDefHash hash) {
    myHash = hash;
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context, @NotNull Consumer<? super LookupElement> elementsConsumer, @NotNull Predicate<String> lookupStringFilter) {
    final RPsiElement value = context.getArgumentElement();
    final LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElement(value);
    // A symbol under the caret already carries its colon, so variants get no extra prefix; any
    // other element gets one.
    final String prefix = value instanceof RSymbol ? "" : ":";

    // The `key:` form is offered only for a non-symbol element at a level other than 1.8. Example:
    // bare `fo` under 1.9 yields `foo:` and `:foo`, while `:fo` yields only `foo`.
    final boolean mayHave19 = !(value instanceof RSymbol) && languageLevel != LanguageLevel.RUBY18;

    // Keys already written earlier in the same hash literal are skipped so none is proposed twice.
    final Set<String> usedKeys = collectUsedKeys(value);
    for (String key : myHash.getKeys(context)) {
      // Don't propose completions for hash keys that may only be used as symbols if we're in a string
      if (myHash.isSymbolKey(key) && value instanceof RBaseString) {
        continue;
      }

      if (usedKeys.contains(key)) {
        continue;
      }

      if (mayHave19 && lookupStringFilter.test(key + prefix)) {
        elementsConsumer.consume(createHashKeyCompletionVariant(key + prefix, value, true));
      }

      // The symbol form is dropped when the hash takes only `key:` syntax or when the element is
      // already in `key:` form.
      if (!myHash.acceptsOnly19() && !(value instanceof RAssocKey) && lookupStringFilter.test(prefix + key)) {
        elementsConsumer.consume(createHashKeyCompletionVariant(prefix + key, value, false));
      }
    }
  }

  /**
   * Looks for the surrounding hash only when the element sits in an association whose parent is an
   * association list or an expression list; any other placement gives an empty set, so nothing is
   * filtered.
   */
  private static Set<String> collectUsedKeys(RPsiElement value) {
    if (value.getParent() instanceof RAssoc theAssoc) {
      if (theAssoc.getParent() instanceof RAssocList assocList) {
        return collectUsedKeys(assocList.getElements(), theAssoc);
      }
      else if (theAssoc.getParent() instanceof RListOfExpressions listOfExpressions) {
        return collectUsedKeys(listOfExpressions.getElements(), theAssoc);
      }
    }
    return Collections.emptySet();
  }
  private static Set<String> collectUsedKeys(List<RPsiElement> elements, RAssoc theAssoc) {
    Set<String> result = new HashSet<>();
    for (RPsiElement element : elements) {
      if (element == theAssoc) {
        continue;
      }
      // Siblings are walked in source order, so once one starts past the current association the
      // loop stops; only keys before or overlapping it count as used.
      if (element.getTextRange().getStartOffset() > theAssoc.getTextRange().getEndOffset()) {
        break;
      }
      if (element instanceof RAssoc) {
        result.add(((RAssoc)element).getKeyText());
      }
    }
    return result;
  }

  @Override
  public @NotNull
  InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    final RPsiElement value = context.getArgumentElement();
    // Only an element inside a key/value pair is checked; anything else is reported as not
    // applicable.
    if (!(value.getParent() instanceof RAssoc)) {
      return InspectionResult.createNotApplicableResult(value, "Hash");
    }

    // With optional keys every key passes. Otherwise an unknown literal key is warned about, and a
    // known symbol-only key written as a string gets a type warning; non-literal keys pass
    // unchecked.
    if (!myHash.areKeysOptional()) {
      if (value instanceof RSymbol || value instanceof RStringLiteral) {
        String key = RubyPsiUtilCore.getElementText(value);
        if (!myHash.hasKey(context, key)) {
          return InspectionResult.createWarningResult(value, RBundle.message("inspection.paramdef.hash.unexpected.key",
                                                                             value.getText()));
        }
        else if (myHash.isSymbolKey(key) && value instanceof RStringLiteral) {
          return InspectionResult.createWarningResult(value, RBundle.message("inspection.paramdef.hash.unexpected.key.type",
                                                                             ((RStringLiteral)value).getContent()));
        }
      }
    }
    return InspectionResult.createOkResult(value);
  }

  /**
   * Builds a variant whose insert handler moves the caret to the value position; `is19` says the
   * presented text already ends in a colon, which picks the separator added when no value exists.
   */
  public static LookupElement createHashKeyCompletionVariant(final String keyTextPresentation, final RPsiElement child, final boolean is19) {
    InsertHandler<LookupElement> insertHandler = new InsertHandler<>() {
      @Override
      public void handleInsert(@NotNull final InsertionContext context, @NotNull final LookupElement item) {
        Editor editor = context.getEditor();
        final int tailOffset = context.getTailOffset();
        int offset = tailOffset;
        final PsiElement parent = child.getParent();

        if (parent instanceof RAssoc) {
          RAssoc assoc = (RAssoc)parent;
          final RPsiElement key = assoc.getKey();
          assert key != null;
          final PsiElement value = assoc.getLastChild();
          assert value != null;

          final int identifierEnd = context.getOffsetMap().getOffset(CompletionInitializationContext.IDENTIFIER_END_OFFSET);
          int adjust = 0;
          if (key instanceof RAssocKey) {
            final char nextChar = editor.getDocument().getCharsSequence().charAt(identifierEnd - 1);
            final char currentChar = editor.getDocument().getCharsSequence().charAt(identifierEnd);
            // Accepting `foo:` before an existing colon leaves `foo::`, so one colon is deleted
            // and the caret offset shifted back by one.
            if (nextChar == ':' && currentChar == ':') {
              // We're replacing foo::|, remove the extraneous colon
              editor.getDocument().deleteString(identifierEnd - 1, identifierEnd);
              adjust = -1;
            }
          }
          // Keeps the existing gap between key and value. Example: in `fo => 1` the value starts 4
          // characters after the key ends, so the caret lands 4 past the identifier end.
          offset = identifierEnd + value.getTextRange().getStartOffset() - key.getTextRange().getEndOffset() + adjust;
        }
        else if (!is19) {
          // No value yet: the symbol form gets ` => `, four characters, and the caret steps past
          // it.
          offset += 4;
          editor.getDocument().insertString(tailOffset, " => ");
        }
        else {
          // The `key:` text already ends in a colon, so only a space is added.
          offset += 1;
          editor.getDocument().insertString(tailOffset, " ");
        }

        editor.getCaretModel().moveToOffset(offset);

        assert !PsiDocumentManager.getInstance(context.getProject()).isDocumentBlockedByPsi(editor.getDocument())
          : "InsertHandler has left document locked by PSI operations: " + this;

        // The character that accepted the completion chooses a default tail; when there is none,
        // no tail is added.
        char completionChar = context.getCompletionChar();
        TailType tailType = LookupItem.getDefaultTailType(completionChar);
        if (tailType != null) {
          // Tail handling runs at the caret, after any inserted separator.
          tailType.processTail(editor, offset);
        }

        editor.getScrollingModel().scrollToCaret(ScrollType.RELATIVE);
        editor.getSelectionModel().removeSelection();
      }
    };
    return ParamDefImplUtil.createLookupElement(keyTextPresentation,
                                                null,
                                                child,
                                                RubyIcons.Ruby.HashKey,
                                                insertHandler,
                                                RubyCompletionGrouping.PARAMDEF_HASH_KEY);
  }

  @Override
  public @Nullable
  PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // Resolution is left entirely to the hash definition.
    return myHash.resolveKey(context);
  }
}
