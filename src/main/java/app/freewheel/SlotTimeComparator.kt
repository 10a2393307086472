/*
 * Orders FreeWheel slots by ascending time position; any argument that is not an ISlot makes the
 * cast throw.
 */
package app.freewheel

import tv.freewheel.ad.interfaces.ISlot

class SlotTimeComparator : java.util.Comparator<Any> {
    override fun compare(a1: Any, a2: Any): Int =
        compareValues((a1 as ISlot).timePosition, (a2 as ISlot).timePosition)
}
