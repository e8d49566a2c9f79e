package com.music.ai.song.aimusicgenerator.aisongmaker.imai

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Not a test (name does not match Surefire's includes): starts the LAUNCHER activity the way
 *  a user would and prints the screen. mvn -q test-compile exec:java@run  */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Three lookups in turn: the launch intent, then a LAUNCHER query, then the merged
        // manifest on disk.
        val name = app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
            ?: app.packageManager.queryIntentActivities(launcher, 0).firstOrNull()?.activityInfo?.name
            ?: launcherFromManifest()
        // The intent keeps the MAIN action, LAUNCHER category and package, so the activity starts
        // as a home screen tap would.
        val intent = Intent(launcher).setClassName(app.packageName, name)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Runs work posted during setup before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle()
        println("=== ${app.javaClass.simpleName} launched ${cls.simpleName}: \"${activity.title}\" ===")
        dump(activity.window.decorView, 0)
        // A null path gives an in-memory database, opened only to report which SQLite answers,
        // beside the SQLite mode and CPU arch.
        val sqlite = android.database.sqlite.SQLiteDatabase.create(null)
            .compileStatement("select sqlite_version()").simpleQueryForString()
        println("=== os.arch=${System.getProperty("os.arch")} sqliteMode=" +
            org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.SQLiteMode.Mode::class.java) +
            " sqlite=$sqlite ===")
    }

    /** Robolectric's PackageManager may not resolve MAIN/LAUNCHER: read the merged manifest named in test_config. */
    private fun launcherFromManifest(): String {
        val props = java.util.Properties().apply {
            // The !! fails at once when test_config.properties is not on the classpath.
            AppLauncher::class.java.classLoader.getResourceAsStream("com/android/tools/test_config.properties")!!.use { load(it) }
        }
        // Namespace aware, so getAttributeNS can match android:name by the namespace URI.
        val doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(java.io.File(props.getProperty("android_merged_manifest")))
        val pkg = doc.documentElement.getAttribute("package")
        val ns = "http://schemas.android.com/apk/res/android"
        val acts = doc.getElementsByTagName("activity")
        // The first activity with a LAUNCHER category anywhere under it wins; the MAIN action is
        // not checked.
        for (i in 0 until acts.length) {
            val a = acts.item(i) as org.w3c.dom.Element
            val cats = a.getElementsByTagName("category")
            for (j in 0 until cats.length)
                if ((cats.item(j) as org.w3c.dom.Element).getAttributeNS(ns, "name") == Intent.CATEGORY_LAUNCHER) {
                    val n = a.getAttributeNS(ns, "name")
                    // A leading dot is relative to the package: ".ui.Main" in package a.b gives
                    // "a.b.ui.Main".
                    return if (n.startsWith(".")) pkg + n else n
                }
        }
        error("no MAIN/LAUNCHER activity in the manifest")
    }

    private fun dump(v: View, depth: Int) {
        // A hidden view is skipped along with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Ids with a zero package byte print nothing; an id whose name cannot be found prints as
        // hex.
        val id = if (v.id != View.NO_ID && v.id ushr 24 != 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("0x%x".format(v.id)) else ""
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // The top three levels print only when they show text.
        if (depth >= 3 || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + (if (id.isNotEmpty()) " #$id" else "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Set before runClasses, which is when Robolectric starts.
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            // Flushed first because halt runs no shutdown hooks, so buffered output would be lost.
            System.out.flush()
            // exec:java waits for non-daemon threads (Robolectric's loopers): end the JVM explicitly
            Runtime.getRuntime().halt(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
