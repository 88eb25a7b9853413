/*
 * Picks a spellchecking tokenizer for each Ruby PSI element by testing rules in a fixed order and
 * returning at the first match. Whole declarations and symbols are skipped, and so are
 * string-literal hash keys. Named elements such as identifiers, constants, fields and globals are
 * split as Ruby identifiers. Regexp content is split with backslash escapes in mind, other
 * string-like content is checked as plain text, and anything left goes to the default strategy.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public final class RubySpellCheckerStrategy extends SpellcheckingStrategy implements DumbAware {
  /**
   * Checks the element's full text, with ranges relative to the element start, and lets
   * RubyIdentifierSplitter strip sigils and a trailing ?, ! or = before splitting into words.
   */
  private static final Tokenizer<PsiElement> NAMED_ELEMENT_TOKENIZER = new Tokenizer<PsiElement>() {
    @Override
    public void tokenize(@NotNull PsiElement element, @NotNull TokenConsumer consumer) {
      String text = element.getText();
      if (text != null) {
        consumer.consumeToken(element, text, true, 0, TextRange.allOf(text), RubyIdentifierSplitter.getInstance());
      }
    }
  };

  /**
   * Passes the element to StringWithEscapingSplitter so the letter right after an unescaped
   * backslash is not reported as part of a word.
   */
  private static final Tokenizer<PsiElement> STRING_WITH_ESCAPING_TOKENIZER = new Tokenizer<PsiElement>() {
    @Override
    public void tokenize(@NotNull PsiElement element, @NotNull TokenConsumer consumer) {
      if (element.getText() != null) {
        consumer.consumeToken(element, StringWithEscapingSplitter.getInstance());
      }
    }
  };

  private static final Class<?>[] IGNORED_ELEMENT_CLASSES = {
      RAliasStatement.class,
      RClass.class,
      RMethod.class,
      RModule.class,
      RSymbol.class
  };

  private static final Class<?>[] NAMED_ELEMENT_CLASSES = {
      RAssocKey.class,
      RConstant.class,
      RFid.class,
      RField.class,
      RFName.class,
      RGlobalVariable.class,
      RIdentifier.class
  };

  @Override
  @NotNull
  public Tokenizer<?> getTokenizer(PsiElement element) {
    // Aliases, classes, methods, modules and symbols are not checked as a whole.
    if (PsiTreeUtil.instanceOf(element, IGNORED_ELEMENT_CLASSES)) {
      return EMPTY_TOKENIZER;
    }

    // Skip hash keys written as string literals.
    if (element instanceof RAssocKey && element.getFirstChild() instanceof RStringLiteral) {
      return EMPTY_TOKENIZER;
    }

    // Split named elements as Ruby identifiers.
    if (PsiTreeUtil.instanceOf(element, NAMED_ELEMENT_CLASSES)) {
      return NAMED_ELEMENT_TOKENIZER;
    }

    // Ignore escaping chars inside regexp literals.
    IElementType elementType = element.getNode().getElementType();
    // Tested before the string-like set so regexp content gets the escape-aware splitter even if
    // that set also holds its type.
    if (elementType == RubyTokenTypes.tREGEXP_CONTENT) {
      return STRING_WITH_ESCAPING_TOKENIZER;
    }

    if (TokenBNF.tSTRING_LIKE_CONTENTS.contains(elementType)) {
      return TEXT_TOKENIZER;
    }

    return super.getTokenizer(element);
  }
}
