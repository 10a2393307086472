package paging.mediator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter

class PagingMediator(private val config: PagingConfig) {

    // Keeps only the hints lying further outside the presented items than the configured threshold.
    fun boundaryHints(hints: Flow<ItemCounts>): Flow<ItemCounts> = hints.filter { value ->
        value.itemsBefore() * -1 > config.threshold ||
                value.itemsAfter() * -1 > config.threshold
    }

    // Hands every page received on the channel to the given handler.
    suspend fun CoroutineScope.collectPages(
        source: ReceiveChannel<PageFetchParams>,
        onPage: suspend CoroutineScope.(PageFetchParams) -> Unit,
    ) {
        // consumeAsFlow cancels the channel when collection ends or fails, so the channel can be
        // collected only once.
        source.consumeAsFlow()
            .collect {
                // Pages are handled one at a time in arrival order; the next is not received until
                // onPage returns.
                onPage(it)
            }
    }
}
