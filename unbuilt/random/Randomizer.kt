package random

import java.io.Serializable
import platform.PlatformRandomHolder

public abstract class Randomizer {
  /**
   * Returns a random `Int` number which has [bitCount] lowest bits filled with random bits and the rest of the bits
   * set to zero.
   */
  public abstract fun nextBits(bitCount: Int): Int

  /** Returns a random `Int` number. */
  public abstract fun nextInt(): Int

  /**
   * Returns a random non-negative `Int` number less than the specified [until] bound.
   *
   * @param until the exclusive upper bound for the number to be generated.
   */
  public abstract fun nextIntBelow(until: Int): Int

  /**
   * Returns a random `Int` number in the specified [from]..[until] range.
   *
   * @param from the lower bound of the range
   * @param until the upper bound of the range
   */
  public open fun nextInt(from: Int, until: Int): Int {
    RandomChecks.checkRange(from, until)

    val n = until - from
    // A width over Int.MAX_VALUE overflows to a negative n. n == MIN_VALUE is a width of exactly
    // 2^31, for example from = MIN_VALUE and until = 0, and it is still a power of two.
    if (n > 0 || n == Int.MIN_VALUE) {
      // For example, n = 8 gives log2 = 3, so nextBits(3) yields 0..7.
      if ((-n and n) == n) {  // n is a power of 2
        val bitCount = RandomChecks.log2(n)
        return from + nextBits(bitCount)
      }
      var v: Int
      do {
        // ushr 1 keeps a non-negative 31-bit value.
        val nv = nextInt() ushr 1
        // When nv falls in the last partial block of size n, the sum overflows negative and the
        // draw is retried, which avoids modulo bias.
        v = nv % n
      } while (nv - v + (n - 1) < 0)
      return from + v
    } else {
      // the width of the range does not fit into an Int: draw until a value falls inside
      while (true) {
        val nextInt = nextInt()
        if (from <= nextInt && nextInt < until) return nextInt
      }
    }
  }


  /** Returns a random `Long` number. */
  public abstract fun nextLong(): Long

  /**
   * Returns a random `Long` number in the specified [from]..[until] range.
   *
   * @param from the lower bound of the range
   * @param until the upper bound of the range
   */
  public open fun nextLong(from: Long, until: Long): Long {
    RandomChecks.checkLongRange(from, until)

    val n = until - from
    // An overflowed width, including Long.MIN_VALUE, gives n <= 0 and goes to the rejection loop.
    if (n > 0) {
      var v: Long
      if ((-n and n) == n) { // if n is a power of 2
        val nLow = n.toInt()
        val nHigh = (n ushr 32).toInt()
        val vLow: Int
        val vHigh: Int

        // If nLow != 0, n < 2^32, so only low bits are drawn. If nHigh == 1, n = 2^32 and a full
        // Int is used. Otherwise n = 2^(32+k): draw k high bits plus a full low Int.
        when {
          nLow != 0 -> {
            val bitCount = RandomChecks.log2(nLow)
            vLow = nextBits(bitCount)
            vHigh = 0
          }
          nHigh == 1 -> {
            vLow = nextInt()
            vHigh = 0
          }
          else -> {
            val bitCount = RandomChecks.log2(nHigh)
            vHigh = nextBits(bitCount)
            vLow = nextInt()
          }
        }

        // The low Int is masked to unsigned, so vLow = -1 contributes 0xFFFFFFFF rather than
        // sign-extending.
        v = (vLow.toLong() and (-1L ushr 32)) + (vHigh.toLong() shl 32)
      } else {
        do {
          val nv = nextLong() ushr 1
          v = nv % n
        } while (nv - v + (n - 1) < 0)
      }
      return from + v
    } else {
      // the width of the range does not fit into a Long: draw until a value falls inside
      while (true) {
        val nextLong = nextLong()
        if (from <= nextLong && nextLong < until) return nextLong
      }
    }
  }

  // Delegates every call to the platform's default generator.
  public companion object Default : Randomizer(), Serializable {
    private val defaultRandom: Randomizer = PlatformRandomHolder.platformRandom()

    override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

    override fun nextInt(): Int = defaultRandom.nextInt()

    override fun nextIntBelow(until: Int): Int = defaultRandom.nextIntBelow(until)

    override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)

    override fun nextLong(): Long = defaultRandom.nextLong()

    override fun nextLong(from: Long, until: Long): Long = defaultRandom.nextLong(from, until)
  }

}
