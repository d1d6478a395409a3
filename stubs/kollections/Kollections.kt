// Stand-in for the outside "kollections" library, which no registry serves: only the members this
// project calls, handed on to the Kotlin standard library.
package kollections

import kotlin.collections.firstOrNull as stdFirstOrNull
import kotlin.collections.joinToString as stdJoinToString

fun <T> List<T>.firstOrNull(): T? = stdFirstOrNull()

fun <T> Iterable<T>.joinToString(separator: CharSequence = ", ", transform: ((T) -> CharSequence)? = null): String =
    stdJoinToString(separator, transform = transform)
