package splash

/**
 * The installer package name of Play Store installs.
 */
enum class InstallerId(val id: String) {
    GOOGLE_PLAY("com.android.vending")
}
