/*
 * Stand-in for Koin 0.9's DSL Context (org.koin.dsl.context): that version is not served. Collects
 * the definitions of one named context and the contexts declared inside it.
 */
package org.koin.dsl.context

import org.koin.KoinContext
import org.koin.core.bean.BeanDefinition

class Context(val name: String, val koinContext: KoinContext) {

    val definitions = ArrayList<BeanDefinition<*>>()

    val subContexts = ArrayList<Context>()

    inline fun <reified T : Any> bean(name: String = "", noinline definition: () -> T) {
        definitions += BeanDefinition(name, T::class, true, definition)
    }

    inline fun <reified T : Any> factory(name: String = "", noinline definition: () -> T) {
        definitions += BeanDefinition(name, T::class, false, definition)
    }

    fun context(name: String, init: Context.() -> Unit) {
        subContexts += Context(name, koinContext).apply(init)
    }

    inline fun <reified T : Any> get(name: String = ""): T = koinContext.get(name)
}
