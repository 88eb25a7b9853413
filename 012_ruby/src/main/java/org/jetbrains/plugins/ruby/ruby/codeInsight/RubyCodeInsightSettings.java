/*
 * Holds application-wide Ruby code completion options and persists them to editor.xml under the
 * code settings category. The platform reads the values through getState, which returns this live
 * instance. It restores saved values through loadState, which copies the deserialized bean's
 * fields onto this instance. Callers get the shared instance from getInstance and read or change
 * options through the getters and setters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.SettingsCategory;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state name and the attribute names below are the keys stored in editor.xml. Renaming any of
 * them means previously saved values are no longer read, and the field defaults apply instead.
 */
@State(
    category = SettingsCategory.CODE,
    name = "RubyCodeinsightSettings",
    storages = {@Storage("editor.xml")}
)
public class RubyCodeInsightSettings implements PersistentStateComponent<RubyCodeInsightSettings> {

  // The fields are volatile, so a value written by a setter is visible to reads on other threads
  // without locking. Without a saved value, fuzzy search and both preselect options start on and
  // colon method calls start off.
  @Attribute("FUZZY_SEARCH_COMPLETION_MODE")
  private volatile boolean myFuzzySearchCompletionMode = true;

  @Attribute("INCLUDE_COLON_METHOD_CALLS")
  private volatile boolean myIncludeColonMethodCalls = false;
  @Attribute("PRESELECT_FIRST_COMPLETION_ELEMENT")
  private volatile boolean myPreselectFirstCompletionElement = true;

  @Attribute("PRESELECT_FIRST_CONSOLE_COMPLETION_ELEMENT")
  private volatile boolean myPreselectFirstConsoleCompletionElement = true;

  @Override
  public @Nullable RubyCodeInsightSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull RubyCodeInsightSettings state) {
    // Fields are copied onto this instance rather than replacing it, so any reference obtained
    // earlier from getInstance sees the restored values.
    XmlSerializerUtil.copyBean(state, this);
  }

  public boolean isFuzzySearchCompletionMode() {
    return myFuzzySearchCompletionMode;
  }

  public boolean isIncludeColonMethodCalls() {
    return myIncludeColonMethodCalls;
  }

  public boolean isPreselectFirstCompletionElement() {
    return myPreselectFirstCompletionElement;
  }

  public boolean isPreselectFirstConsoleCompletionElement() {
    return myPreselectFirstConsoleCompletionElement;
  }

  public void setFuzzySearchCompletionMode(boolean fuzzySearchCompletionMode) {
    myFuzzySearchCompletionMode = fuzzySearchCompletionMode;
  }

  public void setIncludeColonMethodCalls(boolean includeColonMethodCalls) {
    myIncludeColonMethodCalls = includeColonMethodCalls;
  }

  public void setPreselectFirstCompletionElement(boolean preselectFirstCompletionElement) {
    myPreselectFirstCompletionElement = preselectFirstCompletionElement;
  }

  public void setPreselectFirstConsoleCompletionElement(boolean preselectFirstConsoleCompletionElement) {
    myPreselectFirstConsoleCompletionElement = preselectFirstConsoleCompletionElement;
  }

  public static @NotNull RubyCodeInsightSettings getInstance() {
    // Registered as an application service, so every project shares this single instance.
    return ApplicationManager.getApplication().getService(RubyCodeInsightSettings.class);
  }
}
