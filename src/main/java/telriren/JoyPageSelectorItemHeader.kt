/*
 * Draws the header row of a lazy list of pages, with a bold title on the left and a close icon on
 * the right. The class holds a shared MutableState flag, and tapping the icon writes false to it.
 * It is called like a function with the enclosing list item's LazyItemScope.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class JoyPageSelectorItemHeader(
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) = with(scope) {
        Row(modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Pages", fontWeight = FontWeight.Bold)

            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "close",
                modifier = Modifier.clickable { expanded.value = false }.padding(8.dp)
            )
        }
    }
}
