// Stand-in for the host platform: the XML language, the base of HTML.
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage("XML");

  protected XMLLanguage(String id) {
    super(id);
  }
}
