// Stand-in for the host platform: a settings state made of stored properties.
package com.intellij.openapi.components

import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val properties = ArrayList<StoredProperty<Any>>()

  @Suppress("FunctionName")
  fun __getProperties(): List<StoredProperty<Any>> = properties

  /** Registers [property] as one of this state's stored properties. */
  @Suppress("UNCHECKED_CAST")
  protected fun <P : StoredProperty<*>> stored(property: P): P = property.also { properties.add(it as StoredProperty<Any>) }

  /** A stored property holding a plain value, named after the Kotlin property. */
  protected fun <T> property(defaultValue: T): PropertyDelegateProvider<BaseState, ReadWriteProperty<BaseState, T>> =
    PropertyDelegateProvider { _, kProperty -> stored(ValueProperty(kProperty.name, defaultValue)) }

  private class ValueProperty<T>(override val name: String, private val defaultValue: T) : StoredProperty<T>, ReadWriteProperty<BaseState, T> {
    private var value = defaultValue

    override fun isEqualToDefault(): Boolean = value == defaultValue

    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    /**
     * Sets no modification count here, unlike the platform's stored properties.
     */
    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      this.value = value
    }
  }
}
