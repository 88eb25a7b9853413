/*
 * Member-less interface, the value type of the licence dialog's details slot.
 */
package com.intellij.ide.licensing.ui.model;

public interface LicenseDetails {
}
