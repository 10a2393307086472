/*
 * Builds JavaTypeAttributes from a TypeUsage with default flexibility and default type; a given
 * type parameter becomes a one-element visited set, otherwise the set stays null.
 */
package javatypes

import descriptors.TypeParameter
import types.TypeUsage

fun TypeUsage.toAttributes(
    isForAnnotationParameter: Boolean = false,
    isRaw: Boolean = false,
    typeParameter: TypeParameter? = null
): JavaTypeAttributes {
    val visitedTypeParameters = if (typeParameter != null) setOf(typeParameter) else null
    return JavaTypeAttributes(
        this,
        isRaw = isRaw,
        isForAnnotationParameter = isForAnnotationParameter,
        visitedTypeParameters = visitedTypeParameters
    )
}
