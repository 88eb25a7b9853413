/*
 * Plugs the Ruby refactoring handlers into the platform's refactoring support. Every getter
 * returns a new handler instance on each call, so no handler state is shared between invocations.
 * The getters cover introduce variable, constant, field and parameter, extract method, module and
 * superclass, and pull up and push down. In-place rename is switched off for every element. Kinds
 * not overridden here keep the base class behaviour.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractMethod.RubyExtractMethodHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractModule.RubyExtractModuleHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.extractSuperclass.RubyExtractSuperclassHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.constant.RubyIntroduceConstantHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.field.RubyIntroduceFieldHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.parameter.RubyIntroduceParameterHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.introduce.variable.RubyIntroduceVariableHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.pullUp.RubyPullUpHandler;
import org.jetbrains.plugins.ruby.ruby.refactoring.pushDown.RubyPushDownHandler;

public class RubyRefactoringProvider extends RefactoringSupportProvider {

  @Override
  public RefactoringActionHandler getIntroduceVariableHandler() {
    // A new handler is created on each request rather than cached.
    return new RubyIntroduceVariableHandler();
  }

  @Override
  public RefactoringActionHandler getExtractMethodHandler() {
       return new RubyExtractMethodHandler();
  }

  @Override  
  public RefactoringActionHandler getIntroduceConstantHandler() {
    return new RubyIntroduceConstantHandler();
  }

    @Override
  public RefactoringActionHandler getIntroduceFieldHandler() {
    return new RubyIntroduceFieldHandler();
  }

  @Override
  public RefactoringActionHandler getIntroduceParameterHandler() {
    return new RubyIntroduceParameterHandler();
  }

  @Override
  public boolean isInplaceRenameAvailable(@NotNull PsiElement element, PsiElement context) {
    return false;
  }

  @Override
  public RefactoringActionHandler getPullUpHandler() {
    return new RubyPullUpHandler();
  }

  @Override
  public RefactoringActionHandler getPushDownHandler() {
    return new RubyPushDownHandler();
  }

  @Override
  public RefactoringActionHandler getExtractModuleHandler() {
    return new RubyExtractModuleHandler();
  }

  @Override
  public RefactoringActionHandler getExtractSuperClassHandler() {
    return new RubyExtractSuperclassHandler();
  }
}
