/*
 * Abstract Binding subtype that adds no members of its own.
 */
package app.binding;

public abstract class ValueBinding extends Binding {
   /**
    * Only forwards the value to Binding's constructor.
    */
   protected ValueBinding(Object value) {
      super(value);
   }
}
