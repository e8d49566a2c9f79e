// Stand-in for outside code (com.i.a.k.update) whose work is unknown and which cannot be had:
// ok(activity) does nothing.
package com.i.a.k

import android.app.Activity

@Suppress("ClassName")
object update {
    fun ok(activity: Activity) {}
}
