// Stand-in for the plotting library's registration types that the deprecated aliases name.
package org.jetbrains.letsPlot.commons.registration

interface Disposable {
    fun dispose()
}

interface DisposingHub {
    fun registerDisposable(disposable: Disposable)
}

abstract class Registration : Disposable

class DisposableRegistration(private val disposable: Disposable) : Registration() {
    override fun dispose() = disposable.dispose()
}

class CompositeRegistration(private vararg val registrations: Registration) : Registration() {
    override fun dispose() = registrations.forEach { it.dispose() }
}
