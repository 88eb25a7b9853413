// Stand-in for the host platform: a data-sharing consent the user can give.
package com.intellij.ide.gdpr;

public final class Consent {
}
