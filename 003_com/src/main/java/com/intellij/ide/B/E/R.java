package com.intellij.ide.B.E;

final class R extends y {
}
