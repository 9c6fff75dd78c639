/*
 * Stand-in for Koin 0.9's KoinContext (org.koin): that version is not served. A small working
 * container with only the members the app calls: typed and named lookups, singletons kept per
 * context, and release of a context's singletons.
 */
package org.koin

import org.koin.core.bean.BeanDefinition
import kotlin.reflect.KClass

class KoinContext {

    val beanRegistry = BeanRegistry()

    private val instances = HashMap<BeanDefinition<*>, Any>()

    inline fun <reified T : Any> get(name: String = ""): T =
            resolveInstance(T::class) {
                if (name.isEmpty()) beanRegistry.searchAll(T::class) else beanRegistry.searchByName(name)
            }

    /**
     * Builds the instance of the definition that [definitionResolver] finds; a singleton is built
     * once and kept until its context is released.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> resolveInstance(clazz: KClass<T>, definitionResolver: () -> BeanDefinition<*>): T = synchronized(this) {
        val definition = definitionResolver()
        if (!definition.isSingleton) return definition.definition() as T
        instances[definition]?.let { return it as T }
        val instance = definition.definition() as T
        instances[definition] = instance
        instance
    }

    /** Drops the singletons of the named context and of the contexts inside it. */
    fun releaseContext(name: String) = synchronized(this) {
        instances.keys.removeAll { beanRegistry.contextPath(it).contains(name) }
    }

    companion object {
        /** The container startKoin made last. */
        lateinit var current: KoinContext
    }

    class BeanRegistry {
        private val definitions = LinkedHashMap<BeanDefinition<*>, List<String>>()

        fun declare(definition: BeanDefinition<*>, contextPath: List<String>) {
            definitions[definition] = contextPath
        }

        fun contextPath(definition: BeanDefinition<*>): List<String> = definitions[definition] ?: emptyList()

        fun searchAll(clazz: KClass<*>): BeanDefinition<*> =
                definitions.keys.firstOrNull { it.clazz == clazz && it.name.isEmpty() }
                        ?: definitions.keys.firstOrNull { it.clazz == clazz }
                        ?: throw IllegalStateException("No definition found for $clazz")

        fun searchByName(name: String): BeanDefinition<*> =
                definitions.keys.firstOrNull { it.name == name }
                        ?: throw IllegalStateException("No definition found for name '$name'")
    }
}
