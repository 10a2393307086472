/*
 * Abstract base for a property reference with no receiver: invoke() delegates to get(), and
 * getGetter comes from the reflected object, computed by k0_2.g and cast to ly.m_2.
 */
package kotlin.jvm.internal;

public abstract class y_2 extends e0_2 implements ly.m_2 {
    public y_2(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected ly.c_2 computeReflected() {
        return k0_2.g(this);
    }

    @Override
    public Object invoke() {
        return get();
    }

    public ly.m_2.a_2 getGetter() {
        return ((ly.m_2)getReflected()).getGetter();
    }
}
