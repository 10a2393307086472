package cast

import com.google.android.gms.cast.framework.media.b_2
import com.google.android.gms.cast.framework.media.c_2
import ej.h_2
import lj.a_2

internal class CastImagePicker : c_2() {

    companion object {
        private val LOGGER = e20.e_2.k(CastImagePicker::class.java)
    }

    override fun b(metadata: h_2?, hints: b_2): a_2? {
        metadata?.let {
            if (it.A()) {
                with(it.v()) {
                    return when (size) {
                        // With one or two images the first is always used; hint types beyond the
                        // switched values need exactly three images.
                        1, 2 -> first()
                        // For three images, hint 0 or 2 takes the first, 4 the last, and any other
                        // hint the third.
                        3 -> when (hints.p()) {
                            0 -> first()
                            2 -> first()
                            4 -> last()
                            else -> get(2)
                        }
                        else -> return super.b(metadata, hints)
                    }
                }
            }
        }

        return super.b(metadata, hints)
    }
}
