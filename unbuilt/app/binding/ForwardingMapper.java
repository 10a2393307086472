/*
 * Kotlin one-argument function that casts each value to h0_2 and passes it, along with the wrapped
 * delegate function, to BindingMappers.forward.
 */
package app.binding;

import uy.h0_2;

class ForwardingMapper implements kotlin.jvm.functions.Function1 {
   private final kotlin.jvm.functions.Function1 delegate;

   public ForwardingMapper(kotlin.jvm.functions.Function1 delegate) {
      this.delegate = delegate;
   }

   @Override
   public Object invoke(Object value) {
      return BindingMappers.forward(this.delegate, (h0_2) value);
   }
}
