package J6

import javax.inject.Inject

class LogAnalyticsEventUseCase @Inject constructor()
