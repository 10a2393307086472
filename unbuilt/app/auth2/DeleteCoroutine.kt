package app.auth2

/**
 * Fetches the user rights of [login] through the user repository.
 */
class DeleteCoroutine(
    private val authRepository: AuthRepository,
    private val login: String
) {

    /**
     * Asynchronously invokes this use case.
     */
    suspend operator fun invoke() = authRepository.userRepository.fetchUsersRights(login)
}
