package com.hm.admanagerx

import androidx.annotation.Keep

@Keep
data class RemoteAdConfig(
    var adName: String? = null,
    var isAdShow: Boolean? = null,
    var adId: String? = null,
    var adType: Int? = null,
    var isShowLoadingBeforeAd: Boolean? = null,
    var beforeAdLoadingTimeInMs: Long? = null,
    var isAdLoadAgain: Boolean? = null,
    var adShowCount: Int? = null,
    var isAppOpenAdAppLevel: Boolean? = null,
    var nativeRefresh: Boolean? = null,
    val bannerRefresh: Boolean? = null,
    val position: Int? = null,
    var adSize: Int? = null,
    var nativeLayout: Int? = null,
    var fullScreenAdCount: Long = 0,
    var fullScreenAdLoadOnCount: Long = 0,
    var fullScreenAdSessionCount: Long = 0,

    var isFirstSecessionIAP: Boolean = true,

    var scanScreenIAPShow: Boolean = true,
    var scanScreenIAPShowAfter: Int = 3,

    var splashIAPShow: Boolean = true,
    var splashIAP24Hour: Boolean = true,
    var splashIAPEveryTime: Boolean = false,
    var splashIAPWithCounter: Boolean = false,
    var splashIAPCounterValue: Int = 3,


)
