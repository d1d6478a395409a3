/*
 * Wraps the form's shared current-page state as a callback that switches pages.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class PageSelector(
    private val currentPage: MutableState<Page>,
) : (Page) -> Unit {
    override operator fun invoke(newPage: Page) {
        // Form then recomputes the shown file and fields for the new page.
        currentPage.value = newPage
    }
}
