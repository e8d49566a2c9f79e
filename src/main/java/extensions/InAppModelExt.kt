package extensions

import com.music.ai.song.aimusicgenerator.aisongmaker.imai.utils.InAppModel
import config.AppConfig

/**
 * Calls AppConfig.inAppModel() on each call. Nothing is held here.
 */
fun getInAppModel(): InAppModel = AppConfig.inAppModel()
