// Stand-in for the Firebase Cloud Messaging service, which cannot be reached here: a topic
// subscription is only recorded in the default SharedPreferences; nothing is sent or received.
package com.notifications.firebase.services

import android.content.Context
import android.preference.PreferenceManager

class MessagingService {

    companion object {
        @Suppress("DEPRECATION")
        fun subscribeToTopic(context: Context?) {
            val ctx = context ?: return
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("topic_subscribed", true)
                .apply()
        }
    }
}
