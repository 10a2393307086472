/*
 * Declares one method that returns a WriterFactory for a given value class and WriterOptions.
 */
package render.api;

import options.WriterOptions;

public interface WriterFactory {
    WriterFactory create(Class valueClass, WriterOptions writerOptions);
}
