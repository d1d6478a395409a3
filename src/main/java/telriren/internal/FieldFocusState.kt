package telriren.internal

/** Whether a field holds focus, as Signal.Focus tells it. */
sealed interface FieldFocusState

/**
 * The field gained focus.
 */
object ActiveFocusState : FieldFocusState

/**
 * The field lost focus.
 */
object InActiveFocusState : FieldFocusState
