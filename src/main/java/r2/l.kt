package r2

/** Logging calls whose messages were lost; there is nothing left to log. */
object l {
    fun j() {}
    fun x() {}
    fun p() {}
}
