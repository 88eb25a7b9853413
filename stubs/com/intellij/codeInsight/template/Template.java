// Stand-in for the host platform: a live template: a text with $variables$ the user fills in.
package com.intellij.codeInsight.template;

import java.util.ArrayList;
import java.util.List;

public class Template {
  /** A variable of the template, with its first value and whether the user steps through it. */
  public record Variable(String name, Expression expression, boolean alwaysStopAt) {
  }

  private final String key;
  private final String group;
  private String string;
  private final List<Variable> variables = new ArrayList<>();
  private boolean toReformat;
  private boolean toIndent = true;

  public Template(String key, String group, String string) {
    this.key = key;
    this.group = group;
    this.string = string;
  }

  public void addVariable(String name, Expression expression, boolean isAlwaysStopAt) {
    variables.add(new Variable(name, expression, isAlwaysStopAt));
  }

  /** Adds fixed text to the end of the template. */
  public void addTextSegment(String text) {
    string = string + text;
  }

  /** Adds a variable of its own, with a generated name, at the end of the template. */
  public void addVariable(Expression expression, boolean isAlwaysStopAt) {
    String name = "__Variable" + variables.size();
    string = string + "$" + name + "$";
    addVariable(name, expression, isAlwaysStopAt);
  }

  /** The template's text as it is inserted without an editor: each variable given its first value. */
  public String getTemplateText() {
    return getTextWithFirstValues();
  }

  public List<Variable> getVariables() {
    return variables;
  }

  /** Adds a use of an added variable at the end of the template. */
  public void addVariableSegment(String name) {
    string = string + "$" + name + "$";
  }

  /** Marks where the caret goes when the template is done. */
  public void addEndVariable() {
    string = string + "$END$";
  }

  public void setToIndent(boolean toIndent) {
    this.toIndent = toIndent;
  }

  public void setToReformat(boolean toReformat) {
    this.toReformat = toReformat;
  }

  public boolean isToReformat() {
    return toReformat;
  }

  public String getKey() {
    return key;
  }

  public String getGroupName() {
    return group;
  }

  public String getString() {
    return string;
  }

  public void setString(String string) {
    this.string = string;
  }

  /** The text with each variable replaced by its first value; {@code $END$} marks the caret and is dropped. */
  public String getTextWithFirstValues() {
    String text = string.replace("$END$", "");
    for (Variable variable : variables) {
      text = text.replace("$" + variable.name() + "$", variable.expression().calculateResult());
    }
    return text;
  }
}
