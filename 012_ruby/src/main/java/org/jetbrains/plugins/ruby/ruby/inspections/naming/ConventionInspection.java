/*
 * Shared base for naming-convention inspections that check a name against a regex and optional
 * minimum and maximum lengths. Subclasses supply the defaults and a visitor that calls isValid on
 * each name and reports failures. Each setting is a public field edited through the options pane.
 * The compiled pattern is kept in step with the regex text whenever settings are read or the regex
 * option is changed.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.codeInspection.InspectionsBundle;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.codeInspection.options.RegexValidator;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyBaseInspection;

public abstract class ConventionInspection extends RubyBaseInspection {

  /**
   * These defaults are read by field initializers while the base constructor runs, so overrides
   * must not depend on subclass instance fields, which are not yet set at that point.
   */
  @NonNls protected abstract String getDefaultRegex();
  protected abstract int getDefaultMinLength();
  protected abstract int getDefaultMaxLength();
  /**
   * pattern for match check
   */
  public String m_regex = getDefaultRegex();
  public boolean myRegexEnabled = true;
  public int m_minLength = getDefaultMinLength();
  /**
   * Both length checks start disabled, so by default only the regex decides validity.
   */
  public boolean myMinLengthEnabled = false;
  public int m_maxLength = getDefaultMaxLength();
  public boolean myMaxLengthEnabled = false;

  /**
   * Cached compiled form of m_regex; isValid matches against this field, not the string, so it
   * must be recompiled whenever m_regex changes.
   */
  protected Pattern m_regexPattern = Pattern.compile(m_regex);

  protected String getRegex(){
    return m_regex;
  }

  protected int getMinLength(){
    return m_minLength;
  }

  protected int getMaxLength(){
    return m_maxLength;
  }

  /**
   * Empty names and names with no letter always pass. After that, each enabled length limit is
   * applied, then the full-name regex match if it is enabled. For example, with min length 2
   * enabled, "a" fails while "ab" goes on to the regex test.
   */
  protected boolean isValid(String name, @Nullable PsiElement element){
    if (StringUtil.isEmpty(name)) return true;
    // Operator-like names such as "[]=" contain no letter and so are never reported by this check.
    if (!containsAnyLetter(name)) return true;

    int length = name.length();
    if (myMinLengthEnabled && length < m_minLength) return false;
    if (myMaxLengthEnabled && length > m_maxLength) return false;
    return !myRegexEnabled || m_regexPattern.matcher(name).matches();
  }

  protected static boolean containsAnyLetter(@NotNull String name) {
    for (int i = 0; i < name.length(); i++) {
      if (Character.isLetter(name.charAt(i))) return true;
    }
    return false;
  }

  @Override
  public void readSettings(@NotNull Element element) throws InvalidDataException {
    super.readSettings(element);
    // super.readSettings fills m_regex from the stored settings, so the pattern is rebuilt
    // afterwards; without this the check would keep using the regex from construction time.
    m_regexPattern = Pattern.compile(m_regex);
  }

  public Collection<? extends OptRegularComponent> createExtraOptions() {
    return Collections.emptyList();
  }

  @Override
  public @NotNull OptionController getOptionController() {
    return super.getOptionController()
      .onValueSet("m_regex", value -> {
        try {
          m_regexPattern = Pattern.compile(m_regex);
        } catch (PatternSyntaxException ignore) {
          m_regex = getDefaultRegex();
          m_regexPattern = Pattern.compile(m_regex);
        }
      });
  }

  @Override
  public @NotNull OptPane getOptionsPane() {
    // Each limit is a checkbox holding its value field; both length fields accept 1 to 1000000.
    // The list is mutable so that subclass options can be added after the three shown here.
    var mainOptionPanel = new ArrayList<OptRegularComponent>(List.of(
      OptPane.checkbox("myRegexEnabled", InspectionsBundle.message("label.pattern"),
               OptPane.string("m_regex", "", -1, new RegexValidator())
      ),
      OptPane.checkbox("myMinLengthEnabled", InspectionsBundle.message("label.min.length"),
               OptPane.number("m_minLength", "", 1, 1000000)
      ),
      OptPane.checkbox("myMaxLengthEnabled", InspectionsBundle.message("label.max.length"),
               OptPane.number("m_maxLength", "", 1, 1000000)
      )
    ));
    mainOptionPanel.addAll(createExtraOptions());
    return OptPane.pane(mainOptionPanel.toArray(new OptRegularComponent[0]));
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @TestOnly
  public void setMinLengthEnabled(boolean minLengthEnabled) {
    myMinLengthEnabled = minLengthEnabled;
  }

  @TestOnly
  public void setMaxLengthEnabled(boolean maxLengthEnabled) {
    myMaxLengthEnabled = maxLengthEnabled;
  }
}
