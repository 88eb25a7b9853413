package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.*;

/** The tokens of a YARD comment as completion and references read them: tags, the parameter name, the types. */
class YARDUtilTest {
  @Test
  void aParamTagGivesItsNameAndTypesAndTheCaretFindsItsToken() {
    String text = "# @param user [Foo::User, nil] see Foo#bar";
    List<Pair<IElementType, TextRange>> tokens = YARDUtil.getLexerInfo(text);

    // "Foo::User" splits into TYPE, COLON2, TYPE. After "]" each word is a CID, and the "#" of
    // Foo#bar is a HASH of its own.
    assertEquals(List.of(HASH, WHITESPACE, PARAM, WHITESPACE, PARAM_NAME, WHITESPACE, LBRACKET, TYPE, COLON2, TYPE, DELIMITER,
                         WHITESPACE, TYPE, RBRACKET, WHITESPACE, CID, WHITESPACE, CID, HASH, CID),
                 tokens.stream().map(token -> token.first).toList());
    assertEquals(List.of("#", " ", "@param", " ", "user", " ", "[", "Foo", "::", "User", ",", " ", "nil", "]", " ", "see", " ", "Foo", "#", "bar"),
                 tokens.stream().map(token -> token.getSecond().substring(text)).toList());
    // "# @pa" is still a tag being typed: its name is the fourth token
    assertEquals(3, YARDUtil.findTokenIndexBeforeCaret(YARDUtil.getLexerInfo("# @pa"), 5));
    // "@!macro" is one MACRO_DIRECTIVE token and not a tag followed by a name.
    assertEquals(List.of(HASH, WHITESPACE, MACRO_DIRECTIVE, WHITESPACE, CID),
                 YARDUtil.getLexerInfo("# @!macro name").stream().map(token -> token.first).toList());
  }
}
