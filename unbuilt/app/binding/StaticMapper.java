/*
 * Stateless one-argument Kotlin function, shared through INSTANCE, that casts each value and
 * passes it to PanelBinding.mapStatic.
 */
package app.binding;

import l00.r0_2;

class StaticMapper implements kotlin.jvm.functions.Function1 {
   public static final StaticMapper INSTANCE = new StaticMapper();

   @Override
   public Object invoke(Object value) {
      return PanelBinding.mapStatic((r0_2) value);
   }

   public StaticMapper() {
   }
}
