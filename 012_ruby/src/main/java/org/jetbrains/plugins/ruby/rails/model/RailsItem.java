/*
 * Base of the Rails model items: it holds the IDE module they belong to and derives the project
 * and the Rails app from it.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public abstract class RailsItem {
  protected Module myModule;

  protected RailsItem(@NotNull Module module) {
    myModule = module;
  }

  @NotNull
  public RailsApp getApp(){
    // Resolved anew on each call; the assertion assumes the module still has a Rails app.
    final RailsApp app = RailsApp.fromModule(myModule);
    assert app != null;
    return app;
  }

  public Module getModule() {
    return myModule;
  }

  @NotNull
  public abstract String getName();

  @NotNull
  protected Project getProject() {
    return myModule.getProject();
  }
}
