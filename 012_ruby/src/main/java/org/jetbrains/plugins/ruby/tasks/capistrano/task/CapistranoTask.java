/*
 * Read-only view of a task: its name, its description, whether a description was provided, and a
 * display name.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.task;

import com.intellij.openapi.util.NlsSafe;

public interface CapistranoTask {

  @NlsSafe
  String getName();

  @NlsSafe
  String getDescription();

  boolean isDescriptionProvided();

  String getPresentableName();
}
