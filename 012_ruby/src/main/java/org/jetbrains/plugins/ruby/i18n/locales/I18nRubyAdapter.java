/*
 * Reads and extends a Ruby locale file whose translations sit in a nested hash literal, where the
 * first key of the first top-level hash names the locale. Every lookup starts from that locale
 * entry: getRecord splits a dotted key and descends one hash level per segment, and getValue,
 * createI18nRecord and getAllKeys build on it. New entries are written through I18nRubyUtil below
 * the locale entry. getFullKey turns an entry back into the dotted key that getRecord accepts.
 */
package org.jetbrains.plugins.ruby.i18n.locales;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;

public class I18nRubyAdapter {

  private final RFile myFile;
  
  public I18nRubyAdapter(RFile file) {
    myFile = file;
  }

  @NotNull
  public PsiFile getPsiFile() {
    return myFile;
  }
  
  @Nullable
  public String getLocale() {
    RAssoc topLevelHash = getLocaleHash();
    return topLevelHash == null ? null : topLevelHash.getKeyText();
  }
  
  public static boolean isTranslationElement(PsiElement element) {
    // Runs under a read action so the PSI can be read from any thread; nested hashes are not
    // translations, only entries whose value is absent or a string literal.
    return ReadAction.compute(() -> {
      if (!element.isValid() || !(element instanceof RAssoc) || !I18nProvider.isLocaleFile(element.getContainingFile())) return false;
      PsiElement value = ((RAssoc)element).getValue();
      return value == null || value instanceof RStringLiteral;
    });
  } 
  
  @Nullable
  private RAssoc getLocaleHash() {
    // Only the first top-level hash counts and later statements are not examined; its first entry
    // is taken, or null when that hash is empty.
    for (RPsiElement statement : myFile.getCompoundStatement().getStatements()) {
      if (statement instanceof RAssocList) {
        @SuppressWarnings("ConstantConditions")
        RAssoc assoc = ContainerUtil.getFirstItem(((RAssocList)statement).getAssocElements());
        return assoc;
      }
    }
    return null;
  }
  
  @Nullable
  public String getValue(String key) {
    RAssoc record = getRecord(key);
    if (record != null) {
      RPsiElement value = record.getValue();
      // A key that names a nested hash, or any non-string value, gives null.
      if (value instanceof RStringLiteral) return ((RStringLiteral)value).getContent();
    }
    return null;
  }

  @Nullable
  public RAssoc getRecord(String fullKey) {
    // An empty key gives no segments, so the loop is skipped and the locale entry itself is
    // returned.
    String[] key = fullKey.isEmpty() ? ArrayUtilRt.EMPTY_STRING_ARRAY : fullKey.split("\\.");
    
    RAssoc record = getLocaleHash();
    for (String name : key) {
      if (record == null) return null;

      RPsiElement value = record.getValue();
      // Cleared before the search so a non-hash value or a missing segment leaves null; e.g. for
      // "a.b" where "a" maps to a string, the next pass returns null.
      record = null;
      if (!(value instanceof RAssocList)) continue;

      for (RAssoc assoc : ((RAssocList)value).getAssocElements()) {
        if (name.equals(assoc.getKeyText())) {
          record = assoc;
          break;
        }
      }
    }
    return record;
  }

  public RAssoc createI18nRecord(String fullKey, String value) {
    RAssoc record = getRecord(fullKey);
    // An existing entry is returned as it is, even if it holds a nested hash, and the given value
    // is not written.
    if (record != null) return record;
    
    String[] key = fullKey.isEmpty() ? ArrayUtilRt.EMPTY_STRING_ARRAY : fullKey.split("\\.");
    // Whitespace runs collapse to one space and quotes are added: "  Hello" plus a newline plus "
    // world " becomes "Hello world" in double quotes.
    String formatedValue = StringUtil.wrapWithDoubleQuote(value.trim().replaceAll("\\s+", " "));
    return I18nRubyUtil.createI18nRecord(getLocaleHash(), key, formatedValue);
  }

  @NlsSafe
  @NotNull
  public static String getFullKey(RAssoc keyValue) {
    StringBuilder builder = new StringBuilder();
    RAssoc assoc = keyValue;
    // Each enclosing entry puts the current key in front, so the outermost locale entry never
    // appears: for en: {a: {b: "x"}} the entry b gives "a.b", and the locale entry itself gives an
    // empty string.
    while (assoc != null) {
      assoc = PsiTreeUtil.getParentOfType(assoc, RAssoc.class);
      if (assoc != null) {
        if (!builder.isEmpty()) {
          builder.insert(0, '.');
        }
        builder.insert(0, keyValue.getKeyText());
        keyValue = assoc;
      }
    }
    return builder.toString();
  }

  public List<String> getAllKeys(String prefix) {
    RAssoc record = getRecord(prefix);
    if (record == null) return Collections.emptyList();
    
    PsiElement value = record.getValue();
    List<String> allKeys = new ArrayList<>();
    addKeysRec(prefix, value, allKeys);
    return allKeys;
  }

  private static void addKeysRec(String prefix, PsiElement value, List<String> allKeys) {
    if (value instanceof RAssocList) {
      for (PsiElement e : ((RAssocList)value).getElements()) {
        addKeysRec(prefix, e, allKeys);
      }
    }
    if (value instanceof RAssoc) {
      RAssoc assoc = (RAssoc)value;
      PsiElement assocValue = assoc.getValue();

      String assocKey = assoc.getKeyText();
      if (!prefix.isEmpty()) assocKey = prefix + "." + assocKey;

      // Only string leaves are collected; other entries are descended into, and values that are
      // neither hash nor entry add nothing. E.g. prefix "a" over {b: "x", c: {d: "y"}} gives "a.b"
      // and "a.c.d".
      if (assocValue instanceof RStringLiteral) {
        allKeys.add(assocKey);
      }
      else {
        addKeysRec(assocKey, assocValue, allKeys);
      }
    }
  }
}
