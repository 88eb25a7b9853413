package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.instructions;

public class ReadWriteInstruction {
}
