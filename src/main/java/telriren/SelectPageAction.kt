/*
 * Reports its page to onChange, then writes false to the shared expanded flag.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class SelectPageAction(private val onChange: (Page) -> Unit, private val page: Page, private val expanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { onChange(page); expanded.value = false }
}
