// Stand-in for the host platform: JdomAdapter (tells the XML serializer its elements are JDOM elements).
package com.intellij.util.xmlb

object JdomAdapter
