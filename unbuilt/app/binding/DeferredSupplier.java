/*
 * Kotlin no-argument function that calls PanelBinding.resolveDeferred on the captured binding at
 * each invoke, not at construction.
 */
package app.binding;

class DeferredSupplier implements kotlin.jvm.functions.Function0 {
   private final PanelBinding source;

   public DeferredSupplier(PanelBinding source) {
      this.source = source;
   }

   @Override
   public Object invoke() {
      return PanelBinding.resolveDeferred(this.source);
   }
}
