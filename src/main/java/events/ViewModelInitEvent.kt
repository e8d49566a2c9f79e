package events

/** Tracked once when a view model is created. */
class ViewModelInitEvent {
    /**
     * Gives a fixed name instead of the default class name and hash.
     */
    override fun toString(): String = "ViewModelInitEvent"
}
