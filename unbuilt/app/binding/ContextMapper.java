/*
 * Kotlin one-argument function that passes each value, together with the stored context, to
 * ContextMappers.mapInContext.
 */
package app.binding;

import l00.r0_2;

import uy.h0_2;

class ContextMapper implements kotlin.jvm.functions.Function1 {
   private final r0_2 context;

   public ContextMapper(r0_2 context) {
      this.context = context;
   }

   @Override
   public Object invoke(Object value) {
      // A value of another type fails this cast with ClassCastException.
      return ContextMappers.mapInContext(this.context, (h0_2) value);
   }
}
