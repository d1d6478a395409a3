/*
 * Stores each new value as the typed signature text, replacing the previous text entirely.
 */
package telriren

import androidx.compose.runtime.MutableState

internal class TextChanged(
    private val text: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setCaptureText(text, value)
    }
}
