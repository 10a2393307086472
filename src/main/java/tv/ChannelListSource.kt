/*
 * Defines the channel data contracts: a source yields a repository and an enabled flag, the
 * repository searches and looks up channels, and the player settings expose the chosen engine.
 */
package tv

/** The channels the container knows, searched by name or looked up by id. */
interface ChannelRepository {
    suspend fun search(query: String): List<ChannelEntry>
    suspend fun channelsById(id: String): List<ChannelEntry>
}

/** A channel as the channel list holds it. */
data class ChannelEntry(val id: String, val name: String, val epgId: String? = null)

/** Where the channel list comes from. */
interface ChannelListSource {
    fun repository(): ChannelRepository
    fun isEnabled(): Boolean
}

/** Channel list read from the repository [provider] hands out at call time. */
class ChannelListProvider(private val provider: () -> ChannelRepository, private val enabled: Boolean) :
    ChannelListSource {
    /**
     * The provider is invoked on every call, so each caller gets whatever repository it returns at
     * that moment, and nothing is cached.
     */
    override fun repository(): ChannelRepository = provider()
    override fun isEnabled(): Boolean = enabled
}

/** Which player the app plays with. */
interface PlayerSettings {
    enum class Engine { EXOPLAYER, NATIVE }

    fun isEnabled(): Boolean
    fun isSupported(): Boolean
    fun engine(): Engine
}
