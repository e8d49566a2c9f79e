package usecase

import javax.inject.Inject

class LogAnalyticsEventUseCase @Inject constructor()
