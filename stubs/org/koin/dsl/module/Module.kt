/*
 * Stand-in for Koin 0.9's module DSL (org.koin.dsl.module): that version is not served. A module is
 * kept as its declaration and declared into a container when Koin starts.
 */
package org.koin.dsl.module

import org.koin.dsl.context.Context

class Module(val declare: Context.() -> Unit)

fun applicationContext(init: Context.() -> Unit): Module = Module(init)
