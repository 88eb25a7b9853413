// Stand-in for the host platform: the account sign-in service. No one signs in here.
package com.intellij.ui;

public interface JBAccountInfoService {
  final class JBAData {
  }
}
