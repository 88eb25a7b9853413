/*
 * Finds references inside the text of a YARD doc comment by re-lexing that text and walking its
 * tokens in order. Parameter-name tokens become references to a documented method directive and to
 * the real Ruby method. When the text holds a param, return or type tag, type tokens become
 * references chained across `::`. Names next to `#`, or named after the words in STRINGS, become
 * references chained across delimiters. Two "previous reference" variables carry state from one
 * token to the next, so the result depends on token order.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDUtil;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDMethodDirective;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.CID;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.COLON2;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.HASH;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.PARAM_NAME;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.TYPE;
import static org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes.WHITESPACE;

public final class YARDReferenceProvider extends PsiReferenceProvider {

  private static final TokenSet DELIMITERS = TokenSet.create(RDocTokenTypes.HASH, RDocTokenTypes.DELIMITER);

  //see references. are adding by these strings
  private static final Set<String> STRINGS = Set.of("see", "look", "more");

  @NotNull
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The real container is the Ruby element the comment documents, and the doc container is a
    // YARD tag such as a method directive; either may be null.
    RPsiElement realContainer = YARDUtil.getContainerByYARDComment(element);
    final YARDTag docContainer = YARDUtil.getDocContainerByYARDComment(element);
    final String text = element.getText();
    // These flags test the whole comment text once, so they switch the tag-specific handling on or
    // off for every token.
    final boolean paramSeen = text.contains(RDocTokenTypes.PARAM.toString());
    final boolean returnSeen = text.contains(RDocTokenTypes.RETURN.toString());
    final boolean typeSeen = text.contains(RDocTokenTypes.TYPE_TAG.toString());
    if (realContainer == null && docContainer == null) {
      return PsiReference.EMPTY_ARRAY;
    }

    //fall back to the enclosing container
    if (realContainer == null) {
      // Can still be null here, and then the whole second block in the loop is skipped, leaving
      // only parameter references tied to the doc container.
      realContainer = PsiTreeUtil.getParentOfType(element, RContainer.class);
    }

    final List<PsiReference> result = new ArrayList<>();
    // Each pair holds a token type and its range within `text`, which is the range used for the
    // reference inside `element`.
    final List<Pair<IElementType, TextRange>> lexerInfo = YARDUtil.getLexerInfo(text);
    IElementType previousElementType = null;
    // Qualifier for the next type token; it is null whenever no `Foo::` or leading `::` chain is
    // open.
    RPsiPolyVariantReference previousTypeReference = null; //YARDReference or YARDQualifiedReference
    RPsiPolyVariantReference previousTagReference = null; //YARDReference or YARDQualifiedReference

    // Counts as the type chain for the next `#` or CID token; it is reset by any token outside
    // DELIMITERS.
    for (int i = 0, lexerInfoSize = lexerInfo.size(); i < lexerInfoSize; i++) {
      Pair<IElementType, TextRange> pair = lexerInfo.get(i);
      final IElementType elementType = pair.getFirst();
      final TextRange range = pair.getSecond();

      if (paramSeen) {
        if (elementType == PARAM_NAME) {
          if (docContainer instanceof YARDMethodDirective) {
            result.add(new YARDDocumentationParameterReference(element, range, (YARDMethodDirective)docContainer));
          }

          if (realContainer instanceof RMethod) {
            result.add(new YARDParameterReference(element, range, (RMethod)realContainer));
          }
        }
      }

      if (realContainer != null) { //fills type information, see type references in @return, @param tags
        final boolean hasMetTag = paramSeen || returnSeen || typeSeen; //text contains a YARD tag
        if (hasMetTag) {
          if (elementType == TYPE) {
            // For `Foo::Bar` the tokens are TYPE, COLON2 and TYPE: `Foo` gets a plain reference,
            // COLON2 keeps it, and `Bar` gets a reference qualified by `Foo`. For `::Foo`, COLON2
            // first sets a top-level qualifier, which is never added itself.
            previousTypeReference =
              previousTypeReference != null
              ? new YARDQualifiedReference(element, previousTypeReference, previousTypeReference.getCanonicalText(), range, false)
              : new YARDReference(element, range, realContainer, true);
            result.add(previousTypeReference);
          }
          else if (elementType == COLON2) {
            if (previousTypeReference == null) {
              previousTypeReference = new YARDTopLevelReference(element, realContainer);
            }
          }
          else {
            // Any other token ends the chain, so a later type token starts unqualified.
            previousTypeReference = null;
          }
        }

        // The case of the token's first character decides whether a plain name is treated as a
        // constant-like reference.
        final boolean isUppercased = Character.isUpperCase(text.charAt(range.getStartOffset()));
        if (elementType == CID) {
          if (previousTagReference != null) {
            previousTagReference = new YARDQualifiedReference(element, previousTagReference, previousTagReference.getCanonicalText(), range, isUppercased);
          }
          else
            //name right after '#'
            if (previousElementType == HASH) {
              previousTagReference = new YARDReference(element, range, realContainer, false);
            }
            else
              //uppercased name followed by '#', e.g. Foo#bar
              if (i != lexerInfoSize - 1 && HASH == lexerInfo.get(i + 1).getFirst() && isUppercased) {
                previousTagReference = new YARDReference(element, range, realContainer, true);
              }
              else
                //right annotations such as '@see Hello'
                if (previousElementType == WHITESPACE && i > 1) {
                  Pair<IElementType, TextRange> prevPair = lexerInfo.get(i - 2);
                  if (prevPair.getFirst() == CID && STRINGS.contains(prevPair.getSecond().substring(text))) {
                    previousTagReference = new YARDReference(element, range, realContainer, isUppercased);
                  }
                }

          if (previousTagReference != null) {
            result.add(previousTagReference);
          }
        }
        else if (!DELIMITERS.contains(elementType)) {
          previousTagReference = null;
        }

        previousElementType = elementType;
      }
    }
    // An empty array when no token matched.
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }

  /**
   * Created lazily on the first `getInstance` call and shared afterwards.
   */
  private static YARDReferenceProvider ourInstance;

  private YARDReferenceProvider() {
  }

  public static YARDReferenceProvider getInstance() {
    if (ourInstance == null) {
      ourInstance = new YARDReferenceProvider();
    }
    return ourInstance;
  }
}
