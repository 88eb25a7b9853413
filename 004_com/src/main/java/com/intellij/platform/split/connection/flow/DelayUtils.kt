package com.intellij.platform.split.connection.flow

import kotlin.jvm.internal.DefaultConstructorMarker

public class DelayUtils private constructor() {
  // Constructor taking Kotlin's default-arguments marker; delegates to the private one.
  public constructor(marker: DefaultConstructorMarker?) : this()
}
