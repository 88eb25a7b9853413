/*
 * Holds a Ruby execution context whose SDK comes from an explicitly set SDK or, failing that, from
 * the module, plus program and interpreter argument lists. The SDK and copy constructors,
 * withModule and withProject check that calcRubySdk can resolve an SDK and throw
 * RubyNoSdkInContextException if not; the module constructor skips this check. Each with* method
 * returns self() so calls can be chained.
 */
package org.jetbrains.plugins.ruby.ruby.run.context;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class RubySdkAwareExecutionContext<T extends RubySdkAwareExecutionContext> extends RubyAbstractExecutionContext<T> {
 @NotNull
 private List<String> myArguments = Collections.emptyList();
 @NotNull
 private List<String> myInterpreterArguments = Collections.emptyList();

 public RubySdkAwareExecutionContext(@NotNull Sdk sdk) {
  super(sdk);
  assertSdkAvailable();
 }

 public RubySdkAwareExecutionContext(@NotNull Module module) {
  super(module);
 }

 public RubySdkAwareExecutionContext(@NotNull RubySdkAwareExecutionContext source) {
  super(source);
  withArguments(source.myArguments);
  assertSdkAvailable();
 }

 @Override
 @NotNull
 public T withModule(@Nullable Module module) {
  super.withModule(module);
  assertSdkAvailable();
  return self();
 }

 @Override
 @NotNull
 public T withProject(@Nullable Project project) {
  super.withProject(project);
  assertSdkAvailable();
  return self();
 }

 private void assertSdkAvailable() {
  if (calcRubySdk() == null) {
   throw new RubyNoSdkInContextException(this);
  }
 }

 @NotNull
 public List<String> getArguments() {
  return myArguments;
 }

 @NotNull
 public T withArguments(String... args) {
  // Arrays.asList wraps the given array, so the stored list is fixed-size and tracks later writes
  // to that array.
  myArguments = args.length == 0 ? Collections.emptyList() : Arrays.asList(args);
  return self();
 }

 @NotNull
 public T withArguments(@Nullable Collection<String> args) {
  // Null and empty input both become the empty list; anything else is copied, so later changes to
  // the caller's collection are not seen.
  myArguments = args == null || args.isEmpty() ? Collections.emptyList() : new ArrayList<String>(args);
  return self();
 }

 @Override
 @NotNull
 public Sdk getRubySdk() {
  Sdk sdk = calcRubySdk();
  // The assert only fires when assertions are enabled; otherwise a null from calcRubySdk is
  // returned as is.
  assert sdk != null;
  return sdk;
 }

 @Nullable
 public Sdk getExplicitSdk() {
  // Skips the module fallback, so this is null when only the module supplies the SDK.
  return super.getRubySdk();
 }

 @NotNull
 public List<String> getInterpreterArguments() {
  // Returns a fresh copy so callers cannot alter the stored list.
  return new ArrayList<String>(myInterpreterArguments);
 }

 @NotNull
 public T withInterpreterArguments(String... opts) {
  myInterpreterArguments = opts.length == 0 ? Collections.emptyList() : Arrays.asList(opts);
  return self();
 }

 @NotNull
 public T withInterpreterArguments(@NotNull Collection<String> opts) {
  myInterpreterArguments = opts.isEmpty() ? Collections.emptyList() : new ArrayList<String>(opts);
  return self();
 }

 @Nullable
 protected Sdk calcRubySdk() {
  // An explicit SDK wins: if one is set and the module has a different SDK, the explicit one is
  // returned.
  Sdk explicitSdk = super.getRubySdk();
  if (explicitSdk != null) return explicitSdk;

  if (getModule() != null) {
   Sdk moduleSdk = RModuleUtil.getInstance().findRubySdkForModule(getModule());
   if (moduleSdk != null) return moduleSdk;
  }

  return null;
 }

 @Override
 public T copy() {
  // Takes the parent's copy, then sets both argument lists on it through the with* methods.
  return (T)((RubySdkAwareExecutionContext<T>)super.copy()).withArguments(myArguments).withInterpreterArguments(myInterpreterArguments);
 }
}
