// Stand-in for the host platform: a template shipped in a plugin's resources (fileTemplates/internal/<name>.<extension>.ft).
package com.intellij.ide.fileTemplates.impl;

import com.intellij.ide.fileTemplates.FileTemplate;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills only ${NAME} and $NAME references by plain substitution, unlike the platform's templates,
 * which are run through Velocity with directives such as #if and #set.
 */
public final class BundledFileTemplate implements FileTemplate {
  private static final Pattern REFERENCE = Pattern.compile("\\$\\{([A-Za-z_][A-Za-z0-9_]*)}|\\$([A-Za-z_][A-Za-z0-9_]*)");

  private final String myName;
  private final String myExtension;
  private final String myText;

  public BundledFileTemplate(String name, String extension, String text) {
    myName = name;
    myExtension = extension;
    myText = text;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getExtension() {
    return myExtension;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public String getText(Properties properties) {
    Matcher matcher = REFERENCE.matcher(myText);
    StringBuilder text = new StringBuilder();
    while (matcher.find()) {
      String value = properties.getProperty(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
      matcher.appendReplacement(text, Matcher.quoteReplacement(value != null ? value : matcher.group()));
    }
    matcher.appendTail(text);
    return text.toString();
  }

  @Override
  public String toString() {
    return myName;
  }
}
