/*
 * Stand-in for Koin 0.9's Android extensions (org.koin.android.ext.android): that version is not
 * served. startKoin declares the modules with the Application as the Android Context; activities,
 * fragments and services inject from it and release their named contexts.
 */
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import org.koin.KoinContext
import org.koin.dsl.module.Module
import org.koin.dsl.context.Context as KoinDslContext

fun startKoin(application: Application, modules: List<Module>): KoinContext {
    val koinContext = KoinContext()
    KoinContext.current = koinContext
    val root = KoinDslContext("ROOT", koinContext)
    root.bean<Application> { application }
    root.bean<Context> { application }
    modules.forEach { root.apply(it.declare) }
    declare(koinContext, root, emptyList())
    return koinContext
}

private fun declare(koinContext: KoinContext, context: KoinDslContext, parentPath: List<String>) {
    val path = parentPath + context.name
    context.definitions.forEach { koinContext.beanRegistry.declare(it, path) }
    context.subContexts.forEach { declare(koinContext, it, path) }
}

inline fun <reified T : Any> ComponentCallbacks.inject(name: String = ""): Lazy<T> =
        lazy { KoinContext.current.get<T>(name) }

fun ComponentCallbacks.releaseContext(name: String) {
    KoinContext.current.releaseContext(name)
}
