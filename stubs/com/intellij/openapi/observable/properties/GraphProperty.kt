// Stand-in for the host platform: a property made by a property graph.
package com.intellij.openapi.observable.properties

interface GraphProperty<T> : ObservableMutableProperty<T>
