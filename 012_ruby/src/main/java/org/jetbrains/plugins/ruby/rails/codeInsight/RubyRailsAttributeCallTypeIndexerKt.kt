package org.jetbrains.plugins.ruby.rails.codeInsight
