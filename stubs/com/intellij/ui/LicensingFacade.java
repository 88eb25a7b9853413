// Stand-in for the host platform: what the IDE knows of its licence; here there is none.
package com.intellij.ui;

public class LicensingFacade {
}
