/*
 * Holds a message's area, event map and parameters; id and name stay private.
 */
package inapp

data class ActiveMessageFromInitialize(
    private val id: String?,
    private val name: String?,
    val area: MessageArea,
    val eventsMap: Map<*, *>,
    val parameters: List<*>
)
