package com.hm.admanagerx

/**
 * The config of one ad slot. adType: 2 = native, 3 = interstitial, 4 = app open, any other value
 * = banner.
 */
class AdConfig(
    var isAdShow: Boolean = false,
    var adType: Int = 0,
) {

    /** The remote config for [key], or null when no remote entry exists for it. */
    fun fetchAdConfigFromRemote(key: String): AdConfig? {
        // A missing isAdShow turns the slot off. A missing adType keeps this config's own type.
        val remote = adConfigs?.get(key) ?: return null
        return AdConfig(
            isAdShow = remote.isAdShow ?: false,
            adType = remote.adType ?: adType,
        )
    }

    companion object {
        /** Remote ad configs by slot name; null until fetched. */
        var adConfigs: Map<String, RemoteAdConfig>? = null
    }
}
