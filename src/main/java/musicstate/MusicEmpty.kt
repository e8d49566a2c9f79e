package musicstate

/** The Explore list before anything is loaded. */
object MusicEmpty
