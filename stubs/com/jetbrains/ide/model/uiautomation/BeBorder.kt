// Stand-in for the remote UI framework: a border drawn around a control.
package com.jetbrains.ide.model.uiautomation

abstract class BeBorder
