package common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {

    /**
     * Every permission in this array must be granted for hasCameraPermission.
     */
    val cameraPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)

    private fun granted(ctx: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

    fun hasCameraPermission(ctx: Context): Boolean = cameraPermissions.all { granted(ctx, it) }

    /** POST_NOTIFICATIONS is a runtime permission only from API 33. */
    fun hasNotificationPermission(ctx: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                granted(ctx, Manifest.permission.POST_NOTIFICATIONS)

    /** Songs are written to app storage; only before API 29 does that need a permission. */
    fun hasStoragePermission(ctx: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                granted(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun shouldShowRationale(activity: Activity, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun shouldShowPermissionRationale(activity: Activity, permission: String): Boolean =
        shouldShowRationale(activity, permission)

    /**
     * True when the permission was already requested once (NewHomeActivity writes
     * "isFirstRequest_<perm>" = false in "app_prefs") and the system will no longer show its
     * dialog, so only the app settings can grant it.
     */
    fun shouldShowSettingsDialog(activity: Activity, permission: String): Boolean {
        // The rationale check alone is also false before the first request, so this stored flag
        // tells the two apart.
        val prefs = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val firstRequest = prefs.getBoolean("isFirstRequest_$permission", true)
        // Example: requested before and rationale false means only the app settings can grant it.
        return !firstRequest && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    fun openAppSettings(context: Context?, launcher: ActivityResultLauncher<Intent>) {
        // A null context does nothing.
        val ctx = context ?: return
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", ctx.packageName, null))
        // Launched through the caller's launcher, so the caller can check the permission again on
        // return.
        launcher.launch(intent)
    }
}
