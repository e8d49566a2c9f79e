package logtree

import timber.log.Timber

object LogTree {
    /** Logs the given values (with the tag set just before through Timber.tag); nothing when none. */
    fun log(vararg args: Any?) {
        // Values are joined with spaces. A null prints as "null".
        if (args.isNotEmpty()) Timber.d(args.joinToString(" "))
    }
}
