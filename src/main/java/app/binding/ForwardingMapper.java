package app.binding;

import uy.h0_2;

class ForwardingMapper implements ey.l_2 {
   private final ry.l_2 delegate;

   public ForwardingMapper(ry.l_2 delegate) {
      this.delegate = delegate;
   }

   @Override
   public Object invoke(Object value) {
      // The unchecked cast throws ClassCastException when the argument is not an h0_2.
      return BindingMappers.forward(this.delegate, (h0_2) value);
   }
}
