/*
 * Supplies hash keys for Rails validates calls by scanning the module's lib directories for
 * top-level classes whose names end in Validator. Every provider method reruns the same scan
 * through collectValidators, which maps each underscored name prefix to its class. getKeys and
 * hasKey use the map's keys, while resolveKey returns the matching class.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.DynamicHashKeyProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class ValidatesKeysProvider implements DynamicHashKeyProvider {
  private static final String VALIDATOR = "Validator";
  private static final String VALIDATES = "validates";

  @Override
  @NotNull
  public List<String> getKeys(RubyCallArgumentContext context) {
    // Keys come out in HashMap order, so the list has no defined order.
    return new ArrayList<>(collectValidators(context).keySet());
  }

  private static Map<String, RClass> collectValidators(RubyCallArgumentContext context) {
    RCall call = context.getCall();
    // Any call other than validates gets an empty map and so no keys.
    if (!VALIDATES.equals(call.getCommand())) return Collections.emptyMap();
    Module module = context.getModule();
    if (module == null) return Collections.emptyMap();
    Project project = context.getProject();
    Map<String, RClass> validators = new HashMap<>();
    // Results from every lib directory go into one map; on a duplicate key, a later directory's
    // class replaces an earlier one.
    for (VirtualFile lib : RailsPaths.getInstance(module).findFiles("lib")) {
      validators.putAll(collectValidators(project, lib));
    }
    return validators;
  }

  private static Map<String, RClass> collectValidators(Project project, VirtualFile lib) {
    final Map<String, RClass> result = new HashMap<>();
    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
    final PsiManager manager = PsiManager.getInstance(project);
    // The module owning this lib directory is passed to the underscore conversion below.
    final Module module = ModuleUtilCore.findModuleForFile(lib, project);
    fileIndex.iterateContentUnderDirectory(lib, fileOrDir -> {
      boolean directory = fileOrDir.isDirectory();
      // Returning true keeps the walk going, so directories are skipped while their files are
      // still visited.
      if (directory) return true;
      PsiFile psi = manager.findFile(fileOrDir);
      if (psi instanceof RFile) {
        // Only top-level classes are considered, so nested validator classes are never offered.
        List<RClass> classes = RContainerUtil.getTopLevelClasses((RContainer)psi);
        for (RClass clazz : classes) {
          String name = clazz.getName();
          // "FooBarValidator" is offered as the key "foo_bar"
          if (name != null && name.endsWith(VALIDATOR)) {
            // The prefix ends at the first occurrence of Validator; for FooBarValidator that is
            // index 6, giving FooBar.
            int i = name.indexOf(VALIDATOR);
            result.put(NamingConventions.toUnderscoreCase(name.substring(0, i), module), clazz);
          }
        }
      }
      return true;
    });
    return result;
  }

  @Override
  public boolean hasKey(RubyCallArgumentContext context, String text) {
    // This reruns the full scan on each check.
    return getKeys(context).contains(text);
  }

  @Override
  public PsiElement resolveKey(RubyCallArgumentContext context, String text) {
    // An unknown key, or a call that is not validates, yields null.
    return collectValidators(context).get(text);
  }
}
