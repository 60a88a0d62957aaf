/*
 * Keeps the old registration and disposal type names as aliases of the types now in the commons
 * registration package. Because each alias is deprecated at ERROR level, code that still names
 * them fails to compile with a message giving the new package.
 */
package jetbrains.datalore.base.registration

/**
 * ReplaceWith gives the fully qualified new name, so the IDE can rewrite a reference in one step
 * instead of the caller changing imports by hand.
 */
@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.registration\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.registration.Registration"),
    DeprecationLevel.ERROR
)
typealias Registration = org.jetbrains.letsPlot.commons.registration.Registration

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.registration\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.registration.Disposable"),
    DeprecationLevel.ERROR
)
typealias Disposable = org.jetbrains.letsPlot.commons.registration.Disposable

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.registration\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.registration.DisposingHub"),
    DeprecationLevel.ERROR
)
typealias DisposingHub = org.jetbrains.letsPlot.commons.registration.DisposingHub

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.registration\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.registration.CompositeRegistration"),
    DeprecationLevel.ERROR
)
typealias CompositeRegistration = org.jetbrains.letsPlot.commons.registration.CompositeRegistration

@Deprecated(
    "Moved to package \"org.jetbrains.letsPlot.commons.registration\"",
    ReplaceWith("org.jetbrains.letsPlot.commons.registration.DisposableRegistration"),
    DeprecationLevel.ERROR
)
/**
 * Each alias points to the type with the same simple name, so only the package part of a reference
 * changes.
 */
typealias DisposableRegistration = org.jetbrains.letsPlot.commons.registration.DisposableRegistration
