/*
 * Abstract Binding subtype that adds no members of its own.
 */
package app.binding;

public abstract class ResultBinding extends Binding {
   /**
    * Only forwards the value to Binding's constructor.
    */
   protected ResultBinding(Object value) {
      super(value);
   }
}
