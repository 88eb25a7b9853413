// Stand-in for the host platform: whether a stored state follows the user to other machines.
package com.intellij.openapi.components;

public enum RoamingType {
  DEFAULT, DISABLED
}
