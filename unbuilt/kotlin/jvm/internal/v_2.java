/*
 * Concrete one-receiver property reference whose get calls the reflected getter.
 */
package kotlin.jvm.internal;

public class v_2 extends u_2 {
    public v_2(ly.f_2 owner, String name, String signature) {
        // The flags argument is 0 when owner is an ly.d_2 and 1 otherwise; the owner class is read
        // by casting owner to e_2.
        super(d_2.NO_RECEIVER, ((e_2)owner).a(), name, signature,
                !(owner instanceof ly.d_2) ? 1 : 0);
    }

    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }

    public v_2(Class owner, String name, String signature, int flags) {
        super(d_2.NO_RECEIVER, owner, name, signature, flags);
    }
}
