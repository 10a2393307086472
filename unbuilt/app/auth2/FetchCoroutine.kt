package app.auth2

/**
 * Fetches the profiles of [login] through the user repository.
 */
class FetchCoroutine(
    private val authRepository: AuthRepository,
    private val login: String
) {

    /**
     * Asynchronously invokes this use case.
     */
    suspend operator fun invoke() = authRepository.userRepository.fetchProfiles(login)
}
