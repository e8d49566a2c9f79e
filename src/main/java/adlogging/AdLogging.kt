package adlogging

import timber.log.Timber

/** Logs the given ad status values (with the tag set just before through Timber.tag); nothing when none. */
fun logAdStatus(vararg args: Any?) {
    if (args.isNotEmpty()) Timber.d(args.joinToString(" "))
}
