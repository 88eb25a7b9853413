// Stand-in for the host platform: an instruction that only joins others and does nothing itself.
package com.intellij.codeInsight.controlflow;

public interface TransparentInstruction extends Instruction {
}
