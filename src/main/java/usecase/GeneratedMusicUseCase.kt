package usecase

import javax.inject.Inject

class GeneratedMusicUseCase @Inject constructor()
