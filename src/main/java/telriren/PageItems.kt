/*
 * Lists the page selector's rows lazily: one fixed header item, then one clickable text row per
 * page. The same expanded state goes to the header and to every row's click action. Each row's
 * key, content type and click action are all built from the one pages list that the rows are
 * indexed by.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The page selector's list: a header that closes it, then one row per page that selects it. */
@Composable
internal fun PageItems(pages: List<Page>, expanded: MutableState<Boolean>, onChange: (Page) -> Unit) {
    LazyColumn {
        // The header is its own item, so the index given to the items block below starts at 0 for
        // the first page, and pages[index] needs no offset.
        item { JoyPageSelectorItemHeader(expanded)(this) }
        // Keys and content types come from helpers given this same pages list, so they stay in
        // step with the indexes used to draw the rows.
        items(
            count = pages.size,
            key = ItemKeyFunction(PageIdKey, pages),
            contentType = ItemContentTypeFunction(pages),
        ) { index ->
            Text(
                text = pages[index].name,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = SelectPageAction(onChange, pages[index], expanded))
                    .padding(horizontal = 8.dp, vertical = 12.dp),
            )
        }
    }
}
