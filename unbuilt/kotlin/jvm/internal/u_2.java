/*
 * Abstract base for a property reference that takes one receiver: invoke(receiver) delegates to
 * get, and getGetter and getSetter come from the reflected object cast to ly.j_2.
 */
package kotlin.jvm.internal;

public abstract class u_2 extends w_2 implements ly.j_2 {
    public u_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ly.c_2 computeReflected() {
        return k0_2.f(this);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    public ly.n_2.a_2 getGetter() {
        return ((ly.j_2)getReflected()).getGetter();
    }

    public ly.j_2.a_2 getSetter() {
        return ((ly.j_2)getReflected()).getSetter();
    }
}
