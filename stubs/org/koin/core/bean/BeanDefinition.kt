/*
 * Stand-in for Koin 0.9's BeanDefinition (org.koin.core.bean): that version is not served. A named,
 * typed recipe for an instance; identity equality, so each declaration is its own definition.
 */
package org.koin.core.bean

import kotlin.reflect.KClass

class BeanDefinition<out T>(
        val name: String = "",
        val clazz: KClass<*>,
        val isSingleton: Boolean = true,
        val definition: () -> T
)
