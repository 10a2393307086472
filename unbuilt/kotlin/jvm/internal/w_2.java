/*
 * Abstract layer that only forwards its five constructor arguments to e0_2 and adds ly.h_2.
 */
package kotlin.jvm.internal;

public abstract class w_2 extends e0_2 implements ly.h_2 {
    public w_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
