package paging.mediator

// A later generation always wins; within the same generation the load keys decide.
fun PageState.isNewerThan(previous: PageState, loadType: LoadType): Boolean {
    // Generation is compared first, so load keys are only consulted when both states share a
    // generation.
    return when {
        generation() > previous.generation() -> true
        generation() < previous.generation() -> false
        else -> LoadKeyComparator.prefers(loadKey(), previous.loadKey(), loadType)
    }
}
