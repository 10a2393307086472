package app.channels

/**
 * Transforms the receiver list by applying [transform] on each element
 * only if the element matches [predicate].
 *
 * If an element does not match the [predicate], it is added to the list untouched.
 *
 * @param predicate Custom clause for the transformation,
 * @param transform Custom transformation on element when clause validates the predicate.
 */
fun <T> List<T>.mapIf(predicate: (T) -> Boolean, transform: (T) -> T): List<T> =
  map { if (predicate(it)) transform(it) else it }
