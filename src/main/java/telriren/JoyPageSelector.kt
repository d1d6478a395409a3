/*
 * Shows the selected page as a bordered, clickable row with its position and name, and opens a
 * dialog listing the pages when tapped. One remembered expanded flag is shared by the row and the
 * dialog content; clicking toggles it and dismissing clears it.
 */
package telriren

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoyPageSelector(pages: List<Page>, page: Page, onChange: (page: Page) -> Unit) {
    // Kept as the MutableState object, not only a delegated var, so the same instance can be
    // handed to PageItems below.
    val expandedState = remember {
        mutableStateOf(false)
    }
    var expanded by expandedState
    Row(
        modifier = Modifier
            .clickable { expanded = !expanded }
            .border(1.dp, LocalContentColor.current.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Column {
            // indexOf is zero-based, so the first page reads "Page #1"; a page missing from the
            // list gives -1 and reads "Page #0".
            Text(
                text = "Page #${pages.indexOf(page) + 1}",
                color = LocalContentColor.current.copy(alpha = 0.7f)
            )
            Text(text = page.name)

        }
        // The arrow follows the same flag, so it flips as the dialog opens or closes.
        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
    }
    if (expanded) {
        // Turning off the platform default width lets the surface below take 90% of the window.
        Dialog(
            onDismissRequest = { expanded = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                Surface(
                    modifier = Modifier
                        .padding(horizontal = 4.dp, vertical = 8.dp)
                        .fillMaxSize(.9f)
                ) {
                    // Gets expandedState itself rather than its current value, so the list shares
                    // the flag that shows this dialog.
                    PageItems(pages, expandedState, onChange)
                }
            }

        }
    }
}
