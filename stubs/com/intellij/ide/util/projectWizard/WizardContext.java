// Stand-in for the host platform: what the steps of a new-project wizard share.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.util.UserDataHolderBase;

public class WizardContext extends UserDataHolderBase {
}
