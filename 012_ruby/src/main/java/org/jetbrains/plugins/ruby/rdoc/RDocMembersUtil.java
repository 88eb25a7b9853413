/*
 * Gathers members declared only in documentation for a Ruby body, from RDoc directive comments
 * such as ":method:" or ":attr_accessor:" and from YARD tags, and returns them keyed by name in
 * discovery order. collectDocumentationSymbols walks the statement's comment descriptors and then
 * the container's own comments, feeding both scanners into one insertion-ordered set. The RDoc
 * scanner uses getFakePsi to point each member at the text after its marker and getRDocMemberName
 * to take the name.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.DocumentationSymbolProducer;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.CommentDescriptor;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class RDocMembersUtil {
  private static final String METHOD = ":method:";
  private static final String SINGLETON_METHOD = ":singleton-method:";
  private static final String ATTR = ":attr:";
  private static final String ATTR_READER = ":attr_reader:";
  private static final String ATTR_WRITER = ":attr_writer:";
  private static final String ATTR_ACCESSOR = ":attr_accessor:";

  public static @NotNull Map<String, DocumentationSymbol<?>> collectDocumentationSymbols(@NotNull PsiElement container,
                                                                             @NotNull RCompoundStatement statement) {
    Set<DocumentationSymbol> result = new LinkedHashSet<>();
    final List<CommentDescriptor> commentDescriptors = RubyCommentsUtil.collectCommentDescriptorsFromStatement(statement);
    for (CommentDescriptor commentDescriptor : commentDescriptors) {
      // An unanchored descriptor also passes the next check, because null is never an RClass, so
      // its lines are scanned for both RDoc directives and YARD tags.
      if (commentDescriptor.getAnchor() == null) {
        findRDocMembersInComments(result, commentDescriptor.getCommentLines());
      }
      if (!(commentDescriptor.getAnchor() instanceof RClass)) {
        findYardMembersInComments(result, commentDescriptor.getCommentLines());
      }
    }

    // Container comments are parsed last, so on a name clash their symbols supply the final map
    // value.
    findYardMembersInComments(result, RubyCommentsUtilCore.getPsiComments(container));

    Map<String, DocumentationSymbol<?>> map = new LinkedHashMap<>();
    // A repeated name overwrites the earlier value but keeps the key's first position in the
    // LinkedHashMap.
    result.forEach(it -> map.put(it.getName(), it));
    return map;
  }

  private static void findYardMembersInComments(@NotNull Set<? super DocumentationSymbol> result,
                                                @NotNull List<? extends PsiComment> comments) {
    final List<YARDTag> tagsFromComments = YARDParser.parse(comments);
    for (YARDTag tag : tagsFromComments) {
      // Only tags that produce documentation symbols contribute; other YARD tags are ignored.
      if (tag instanceof DocumentationSymbolProducer) {
        final List<DocumentationSymbol<?>> documentationSymbols = ((DocumentationSymbolProducer)tag).createDocumentationSymbols();
        result.addAll(documentationSymbols);
      }
    }
  }

  private static void findRDocMembersInComments(@NotNull Set<? super DocumentationSymbol> result,
                                                @NotNull Collection<? extends PsiComment> comments) {
    for (PsiComment comment : comments) {
      // Drops the comment's first character and trims, so "# :method: foo" becomes ":method: foo".
      // Markers never shadow each other: ":attr_reader:" does not start with ":attr:" because its
      // sixth character is '_'.
      final String text = comment.getText().substring(1).trim();
      if (text.startsWith(METHOD)) {
        result.add(new DocumentationMethodImpl(getFakePsi(comment, METHOD), getRDocMemberName(text, METHOD), Type.INSTANCE_METHOD));
        continue;
      }
      if (text.startsWith(SINGLETON_METHOD)) {
        result.add(new DocumentationMethodImpl(getFakePsi(comment, SINGLETON_METHOD), getRDocMemberName(text, SINGLETON_METHOD),
                                               Type.CLASS_METHOD));
        continue;
      }
      if (text.startsWith(ATTR)) {
        // A plain ":attr:" is treated as read-only.
        result.add(new DocumentationMember(getFakePsi(comment, ATTR), getRDocMemberName(text, ATTR), Type.FIELD_READER, AccessType.READER));
        continue;
      }
      if (text.startsWith(ATTR_READER)) {
        result
          .add(new DocumentationMember(getFakePsi(comment, ATTR_READER), getRDocMemberName(text, ATTR_READER), Type.FIELD_READER,
                                       AccessType.READER));
        continue;
      }
      if (text.startsWith(ATTR_WRITER)) {
        result
          .add(new DocumentationMember(getFakePsi(comment, ATTR_WRITER), getRDocMemberName(text, ATTR_WRITER), Type.FIELD_WRITER,
                                       AccessType.WRITER));
        continue;
      }
      if (text.startsWith(ATTR_ACCESSOR)) {
        // An accessor yields two members sharing one range: a reader "size" and a writer "size=",
        // both marked ACCESSOR.
        result.add(new DocumentationMember(getFakePsi(comment, ATTR_ACCESSOR), getRDocMemberName(text, ATTR_ACCESSOR), Type.FIELD_READER,
                                           AccessType.ACCESSOR));
        result
          .add(new DocumentationMember(getFakePsi(comment, ATTR_ACCESSOR), getRDocMemberName(text, ATTR_ACCESSOR) + '=', Type.FIELD_WRITER,
                                       AccessType.ACCESSOR));
      }
    }
  }

  private static @NotNull RangeInDocumentFakePsiElement getFakePsi(@NotNull PsiComment comment,
                                                                   String marker) {
    final String text = comment.getText();
    // Skips the marker and one separator character, clamped to the comment length. For "# :attr:
    // size", 2 + 6 + 1 = 9, giving the range 9..13 that covers "size"; a comment ending right
    // after the marker gets an empty range.
    final int offset = text.indexOf(marker) + marker.length() + 1;
    return new RangeInDocumentFakePsiElement(
      comment, TextRange.create(Math.min(offset, comment.getTextLength()), comment.getTextLength())
    );
  }

  private static String getRDocMemberName(@NotNull String text, @NotNull String marker) {
    // Keeps everything after the marker, trimmed, so ":method: foo" gives "foo" and any further
    // words stay in the name.
    return text.substring(marker.length()).trim();
  }
}
