package app.privacy3

import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class EnumConverterFactory : Converter.Factory() {

    companion object {

        private val log = org.slf4j.LoggerFactory.getLogger(EnumConverterFactory::class.java)

        private fun resolveEnumName(e: Enum<*>): String {

            var name: String? = null
            try {
                val field = e.javaClass.getField(e.name)
                val serializedName = field.getAnnotation(com.google.gson.annotations.SerializedName::class.java)
                name = serializedName?.value
            } catch (e: Exception) {
                // Do nothing
            }

            // Falls back to toString() when the constant has no SerializedName annotation or the reflective
            // lookup throws, so the converter never fails on an enum value.
            return if (name == null) e.toString() else name
        }
    }

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {

        // skip non-enum
        if (type !is Class<*> || !type.isEnum) {
            // Returning null lets Retrofit try the next factory for this type, so only enum
            // parameters go through resolveEnumName.
            return null
        }

        return Converter<Enum<*>, String> {
            resolveEnumName(it)
        }
    }
}
