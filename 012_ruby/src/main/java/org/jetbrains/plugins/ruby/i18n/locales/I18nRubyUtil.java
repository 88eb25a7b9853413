/*
 * Inserts a translation under a locale's hash, creating the missing nested hashes of a dotted key,
 * and fails with a conflict error when a segment already holds something that cannot take the new
 * entry.
 */
package org.jetbrains.plugins.ruby.i18n.locales;

import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

final class I18nRubyUtil {

  public static RAssoc createI18nRecord(RAssoc localeHash, String[] key, String text) {
    if (localeHash == null) throw new IncorrectOperationException(RBundle.message("annotator.rails.i18n.locale.missing.locale.entry"));
    
    RPsiElement localeRoot = localeHash.getValue();
    RAssocList record = localeRoot instanceof RAssocList ? (RAssocList)localeRoot : null;
    int i;
    // Descends while segments exist as hashes; the first missing segment triggers creation of it
    // and all segments after it.
    for (i = 0; i < key.length; i++) {
      PsiElement value = record.findValueByName(key[i]);
      if (value == null) {
        return create(record, key, i, text);
      }
      if (!(value instanceof RAssocList) || i >= key.length - 1) break;
      record = (RAssocList)value;
    }

    StringBuilder builder = new StringBuilder();
    // Names the key up to the clashing segment: for "a.b.c" where "a" maps to a string, i is 0 and
    // the message names "a"; if the whole key exists, every segment is named.
    int conflictIdx = Math.min(i + 1, key.length);
    for (int j = 0; j < conflictIdx; j++) {
      if (!builder.isEmpty()) builder.append('.');
      builder.append(key[j]);
    }
    throw new IncorrectOperationException(RBundle.message("new.name.conflicts.with", builder.toString()));
  }

  private static RAssoc create(RAssocList record, String[] key, int i, String text) {
    // For key a.b.c with i = 1 and text "Hi" in quotes this builds {:b => {, then :c => "Hi", then
    // one closing brace per created level, each on its own line.
    StringBuilder builder = new StringBuilder("{");
    for (int j = i; j < key.length; j++) {
      builder.append(":").append(key[j]).append(" => ");
      if (j < key.length - 1) {
        builder.append("{\n");
      }
      else {
        builder.append(text);
      }
    }
    for (int j = i; j < key.length; j++) {
      builder.append("\n}");
    }

    // The text is parsed as a hash literal and its single entry is added to the hash where the
    // search stopped.
    RAssocList assocList = (RAssocList)RubyElementFactoryCore.createElementFromText(record, builder.toString());
    @SuppressWarnings("ConstantConditions")
    RAssoc assoc = assocList.getAssocElements().get(0);
    return record.addAssoc(assoc);
  }
}
