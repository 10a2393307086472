package app.auth2

/**
 * Gets the user profiles of [login] through the user repository.
 */
class RemoveCoroutine(
    private val authRepository: AuthRepository,
    private val login: String
) {

    /**
     * Asynchronously invokes this use case.
     */
    suspend operator fun invoke() = authRepository.userRepository.getUserProfiles(login)
}
