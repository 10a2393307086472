/*
 * Unchecked Error that carries only a message and no cause.
 */
package lanvinia

class FatalError(message: String): Error(message)
