/*
 * Carries a type usage together with flexibility, raw and annotation-parameter flags, a set of
 * visited type parameters and a default type. The with methods return modified copies and leave
 * the receiver unchanged. Equality and hashing are overridden so that the visited set plays no
 * part in them.
 */
package javatypes

import descriptors.TypeParameter
import types.BaseTypeAttributes
import types.ResolvedType
import types.TypeUsage

data class JavaTypeAttributes(
    override val howThisTypeIsUsed: TypeUsage,
    val flexibility: TypeFlexibility = TypeFlexibility.INFLEXIBLE,
    val isRaw: Boolean = false,
    val isForAnnotationParameter: Boolean = false,
    override val visitedTypeParameters: Set<TypeParameter>? = null,
    override val defaultType: ResolvedType? = null
) : BaseTypeAttributes(howThisTypeIsUsed, visitedTypeParameters, defaultType) {

    fun withRaw(isRaw: Boolean): JavaTypeAttributes = copy(isRaw = isRaw)

    override fun withDefaultType(type: ResolvedType?): JavaTypeAttributes = copy(defaultType = type)

    fun withFlexibility(flexibility: TypeFlexibility): JavaTypeAttributes = copy(flexibility = flexibility)

    /**
     * Adds to an existing set, or starts a one-element set when it is null; the receiver keeps its
     * old set.
     */
    override fun withVisitedTypeParameter(typeParameter: TypeParameter): JavaTypeAttributes =
        copy(
            visitedTypeParameters = if (visitedTypeParameters != null) visitedTypeParameters + typeParameter
            else setOf(typeParameter)
        )

    // visitedTypeParameters does not take part in equality
    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.defaultType == defaultType &&
            other.howThisTypeIsUsed == howThisTypeIsUsed &&
            other.flexibility == flexibility &&
            other.isRaw == isRaw &&
            other.isForAnnotationParameter == isForAnnotationParameter
    }

    /**
     * Leaves out visitedTypeParameters too, so objects that equals treats as equal hash alike.
     */
    override fun hashCode(): Int {
        var result = defaultType?.hashCode() ?: 0
        // Each step computes 32 * result plus the next hash, since += adds 31 * result to result;
        // with result 2 and a hash of 5, it gives 69.
        result += 31 * result + howThisTypeIsUsed.hashCode()
        result += 31 * result + flexibility.hashCode()
        result += 31 * result + (if (isRaw) 1 else 0)
        return result + 31 * result + (if (isForAnnotationParameter) 1 else 0)
    }
}
