package telriren

import androidx.compose.runtime.Composable
import telriren.fields.SignatureDocumentField

// Renders the signature capture screen for the given field.
internal class JoySignatureCaptureContent(
    private val field: SignatureDocumentField,
    private val url: String?,
    private val onCaptured: (String?) -> Unit,
    private val onCanceled: () -> Unit,
) {

    /**
     * Composable entry point that hands the captured or canceled result to the callbacks given at
     * construction, so no state is held here.
     */
    @Composable
    operator fun invoke() {
        Capture(field, url, onCaptured, onCanceled)
    }
}
