package app.auth2

private class TokenCleanup(
    private val previousValue: String?,
    private val authSync: AuthSync,
    private val login: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val current = authSync.tokenDao.getToken(login)?.value

        // Only clean up when the stored token is still the one this job was created for
        if (previousValue != current) {
            return
        }

        // The sync is recorded before the token row and tracked sync entry are removed.
        authSync.recordTokenSync(login, "token")
        authSync.tokenDao.deleteByLogin(login)
        authSync.tokenSyncs.remove(login)
    }
}
