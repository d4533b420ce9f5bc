// Stand-in for Firebase Remote Config, which no registry here serves. Its server is a file of
// key=value lines named by the system property remoteconfig.url (a file:// or http://127.0.0.1 URL).
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser
import java.net.URL
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    // Every fetch reads the file, so the fetch interval has nothing to throttle
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    // Reads a defaultsMap of <entry><key/><value/></entry> from the app's XML resource
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key] = parser.nextText()
            }
        }
        return Tasks.forResult(null)
    }

    // Fails, as offline, when the setting is missing or its file can't be read
    fun fetchAndActivate(): Task<Boolean> = try {
        val values = Properties().apply { URL(System.getProperty("remoteconfig.url")).openStream().use { load(it) } }
        activated.clear()
        values.forEach { (k, v) -> activated[k as String] = v as String }
        Tasks.forResult(true)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getBoolean(key: String): Boolean = (activated[key] ?: defaults[key]).toBoolean()

    companion object {
        private val instance = FirebaseRemoteConfig()
        @JvmStatic fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this
        fun build() = FirebaseRemoteConfigSettings()
    }
}
