/*
 * Provides one shared object that takes a list of options and drops it.
 */
package telriren

import telriren.fields.Option

// No-op options callback.
internal object IgnoreOptions : (List<Option>) -> Unit {
    override fun invoke(options: List<Option>) = Unit
}
