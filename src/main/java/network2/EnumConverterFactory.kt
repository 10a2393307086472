package network2

import retrofit2.Converter
import retrofit2.Retrofit
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

/**
 * [Factory](Converter.Factory) de [Converter] pour les Enum.
 *
 * Utilise l'annotation [SerializedName] si elle est présente, sinon utilise la sérialisation
 * par défaut.
 *
 */
class EnumConverterFactory : Converter.Factory() {

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {

        // Returning null for non-enum types lets Retrofit try the next converter factory.
        return if (type is Class<*> && type.isEnum) {
            Converter<Enum<*>, String> { text ->
                // Convertit le label en utilisant la valeur de l'annotation SerializedName si elle est présente
                // Si aucune annotation, utilise toString()
                val serializedName = try {
                    // Each enum constant is a public static field with the same name, so its
                    // annotations can be read through getField.
                    text.javaClass
                        .getField(text.name)
                        .getAnnotation(SerializedName::class.java)?.value
                } catch (e: Exception) {
                    // Any reflection failure falls back to toString() instead of failing the
                    // request.
                    null
                }
                serializedName ?: text.toString()
            }
        } else {
            null
        }
    }
}
