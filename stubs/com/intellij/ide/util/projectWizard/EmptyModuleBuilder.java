// Stand-in for the host platform: a module builder that adds nothing to the module it creates.
package com.intellij.ide.util.projectWizard;

public abstract class EmptyModuleBuilder extends ModuleBuilder {
}
