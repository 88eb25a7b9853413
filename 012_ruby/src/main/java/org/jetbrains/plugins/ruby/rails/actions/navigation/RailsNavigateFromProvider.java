/*
 * A base class for extensions that map a PSI location to related Rails items such as helpers,
 * layouts, models, routes, schema, view owners and views. Each default returns null or an empty
 * list, meaning nothing was found, so a subclass overrides only the lookups it supports. Callers
 * go through every extension registered under EP_NAME; the go-to-owner action, for example, uses
 * viewOwnerActionBy and then viewOwnerBy.
 */
package org.jetbrains.plugins.ruby.rails.actions.navigation;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsBaseView;
import org.jetbrains.plugins.ruby.rails.model.RailsHelper;
import org.jetbrains.plugins.ruby.rails.model.RailsLayout;
import org.jetbrains.plugins.ruby.rails.model.RailsModel;
import org.jetbrains.plugins.ruby.rails.model.RailsViewOwner;

public abstract class RailsNavigateFromProvider {
  /**
   * The extension point id under which subclasses are registered and from which callers read the
   * list.
   */
  public static final ExtensionPointName<RailsNavigateFromProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.railsNavigateFrom");

  public @Nullable RailsHelper helperBy(@NotNull PsiElement location) {
    return null;
  }

  public @NotNull List<? extends RailsLayout> layoutsBy(@NotNull PsiElement location) {
    return Collections.emptyList();
  }

  /**
   * Gives folder URLs as strings rather than model items.
   */
  public @NotNull List<String> layoutsFolderUrlsBy(@NotNull PsiElement location) {
    return Collections.emptyList();
  }

  public @Nullable RailsModel modelBy(@NotNull PsiElement location) {
    return null;
  }

  public @Nullable PsiElement routesBy(@NotNull PsiElement location) {
    return null;
  }

  public @Nullable PsiElement schemaBy(@NotNull PsiElement location) {
    return null;
  }

  /**
   * Finds the class that owns views at the location; the go-to action asks for this only when no
   * provider found an action.
   */
  public @Nullable RailsViewOwner viewOwnerBy(@NotNull PsiElement location) {
    return null;
  }

  /**
   * Finds the specific action method for the location; callers try this before viewOwnerBy.
   */
  public @Nullable RailsAction viewOwnerActionBy(@NotNull PsiElement location) {
    return null;
  }

  /**
   * includePartials lets the caller ask for partial views as well; the default finds none.
   */
  public @NotNull List<? extends RailsBaseView> viewsBy(@NotNull PsiElement location, boolean includePartials) {
    return Collections.emptyList();
  }

  public @NotNull List<String> viewsFolderUrlsBy(@NotNull PsiElement location) {
    return Collections.emptyList();
  }
}
