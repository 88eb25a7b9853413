// Stand-in for the rd framework: the base of a provider of marshallers listed in a resource at the given path.
package com.jetbrains.rd.framework

abstract class MarhallersProviderFromResourcesBase(val resourcePath: String)
