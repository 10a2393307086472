/*
 * Gives each thread its own java.util.Random, created on that thread's first access.
 */
package random

import java.util.Random

public class RandomImpl : AbstractRandom() {
  private val randomHolder = ThreadLocalRandomHolder()

  override val random: Random get() = randomHolder.get()

  class ThreadLocalRandomHolder internal constructor() : ThreadLocal<Random>() {
    override fun initialValue() = Random()
  }
}
