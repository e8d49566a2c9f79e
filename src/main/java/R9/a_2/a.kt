package R9.a_2

/** Logging tag call whose log line was lost; there is nothing left to log. */
object a {
    fun w(tag: String) {}
}
