/*
 * Lists the template engines Sinatra can render, each with the file extensions its templates use;
 * the lowercased constant name serves as the render method name.
 */
package org.jetbrains.plugins.ruby.sinatra;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public enum SinatraTemplateType {

  HAML("haml"),
  ERB("erb", "rhtml", "erubis"),
  BUILDER("builder"),
  NOKOGIRI("nokogiri"),
  SASS("sass"),
  SCSS("scss"),
  LESS("less"),
  LIQUID("liquid"),
  MARKDOWN("markdown", "mkd", "md"),
  TEXTILE("textile"),
  RDOC("rdoc"),
  RADIUS("radius"),
  MARKABY("mab"),
  SLIM("slim"),
  CREOLE("creole"),
  COFFEE_SCRIPT("coffee");

  private final String[] myExtensions;

  SinatraTemplateType(final String @NotNull ... extensions) {
    myExtensions = extensions;
  }

  public List<String> getPossibleExtensions() {
    return Arrays.asList(myExtensions);
  }

  public String getSinatraCall() {
    // Lowercases the constant name, so COFFEE_SCRIPT yields coffee_script while its extension is
    // coffee; the call name and extension also differ for MARKABY (markaby versus mab).
    return StringUtil.toLowerCase(toString());
  }
}
