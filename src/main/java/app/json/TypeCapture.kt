/*
 * Captures a generic type argument at runtime and rebuilds reflective types into its own wildcard,
 * generic-array and parameterized implementations. A subclass such as object :
 * TypeCapture<List<String>>() {} has its superclass's type argument read once in init and passed
 * through canonicalize, which converts class arrays, parameterized, generic-array and wildcard
 * types. Each nested implementation canonicalizes its parts again in its constructor, so inner
 * types are rebuilt too.
 */
package app.json

import java.io.Serializable
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.ArrayList
import java.util.Objects

open class TypeCapture<T> {
    val capturedType: Type

    init {
        val superclass = javaClass.genericSuperclass
        // Needs a subclass that names the type argument in its superclass; creating TypeCapture
        // directly makes genericSuperclass a plain Class, and this cast throws ClassCastException.
        capturedType = canonicalize((superclass as ParameterizedType).actualTypeArguments[0])
    }

    class WildcardTypeImpl(upperBounds: Array<Type>, lowerBounds: Array<Type>): WildcardType, Serializable {
        private val lowerBound: Type?
        private val upperBound: Type

        init {
            // Exactly one upper bound and at most one lower bound are accepted; anything else
            // throws IllegalArgumentException.
            if (lowerBounds.size > 1 || upperBounds.size !=1) throw IllegalArgumentException()
            if (lowerBounds.size == 1) {
                Objects.requireNonNull(lowerBounds[0])
                checkNotPrimitive(lowerBounds[0])
                // A lower-bounded wildcard such as ? super Integer must have Object as its upper
                // bound.
                if (upperBounds[0] != Object::class.java) throw IllegalArgumentException()
                lowerBound = canonicalize(lowerBounds[0])
                upperBound = Object::class.java
            } else {
                Objects.requireNonNull(upperBounds[0])
                checkNotPrimitive(upperBounds[0])
                lowerBound = null
                upperBound = canonicalize(upperBounds[0])
            }
        }

        override fun getUpperBounds(): Array<Type> = arrayOf(upperBound)
        override fun getLowerBounds(): Array<Type> = if (lowerBound != null) arrayOf(lowerBound) else EMPTY_TYPE_ARRAY

        override fun toString(): String {
            // The lower bound takes precedence; an unbounded wildcard prints as ?, and a Class
            // bound prints by its name, e.g. ? extends java.lang.Number.
            if (lowerBound != null) return "? super ${(lowerBound as? Class<*>)?.name ?: lowerBound.toString()}"
            return if (upperBound == Object::class.java) "?" else "? extends ${(upperBound as? Class<*>)?.name ?: upperBound.toString()}"
        }
    }
    class GenericArrayTypeImpl(componentType: Type): GenericArrayType, Serializable {
        private val componentType: Type = canonicalize(componentType)

        override fun getGenericComponentType(): Type = this.componentType

        override fun toString() = if (componentType is Class<*>) "${componentType.name}[]" else "$componentType[]"
    }
    class ParameterizedTypeImpl(ownerType: Type?, rawType: Type, vararg typeArguments: Type): ParameterizedType, Serializable {
        private val ownerType: Type?
        private val rawType: Type
        private val typeArguments: MutableList<Type>

        init {
            if (rawType is Class<*>) {
                // A non-static nested or inner class needs an owner type; top-level and static
                // nested raw types may leave it null.
                val isStaticOrTopLevelClass = Modifier.isStatic(rawType.modifiers) || rawType.enclosingClass == null
                if (ownerType == null && !isStaticOrTopLevelClass) throw IllegalArgumentException()
            }
            this.ownerType = ownerType?.let { type -> canonicalize(type) }
            this.rawType = canonicalize(rawType)
            val typeArgumentsList = ArrayList<Type>(typeArguments.size)
            typeArguments.forEach { typeArgument ->
                typeArgumentsList += canonicalize(typeArgument)
            }
            this.typeArguments = typeArgumentsList
        }

        /**
         * Builds a new array on each call, so changing the result does not touch the stored list.
         */
        override fun getActualTypeArguments(): Array<out Type> = this.typeArguments.toTypedArray()

        override fun getOwnerType(): Type? = this.ownerType

        override fun getRawType(): Type = this.rawType

        override fun toString(): String {
            // Capacity assumes about 30 characters per name; e.g. Map with two arguments prints
            // java.util.Map<java.lang.String, java.lang.Integer>.
            val stringBuilder = StringBuilder((this.typeArguments.size + 1) * 30)
            stringBuilder.append((this.rawType as? Class<*>)?.name ?: this.rawType.toString())
            if (typeArguments.isEmpty()) return stringBuilder.toString()

            stringBuilder.append("<")
            stringBuilder.append((typeArguments[0] as? Class<*>)?.name ?: typeArguments[0].toString())
            for (i in 1 until this.typeArguments.size) {
                stringBuilder.append(", ")
                stringBuilder.append((typeArguments[i] as? Class<*>)?.name ?: typeArguments[i].toString())
            }

            return stringBuilder.append(">").toString()
        }
    }

    companion object {
        @JvmField
        val EMPTY_TYPE_ARRAY: Array<Type> = arrayOf()

        fun check(condition: Boolean) {
            if (!condition) throw IllegalArgumentException()
        }
        /**
         * A class array such as String[] becomes a GenericArrayTypeImpl that prints
         * java.lang.String[]; a plain Class or type variable is returned as is, and the other
         * kinds are rebuilt, which reruns their checks.
         */
        fun canonicalize(type: Type): Type =
            when (type) {
                is Class<*> -> if (type.isArray) GenericArrayTypeImpl(canonicalize(type.componentType)) else type
                is ParameterizedType -> ParameterizedTypeImpl(
                    type.ownerType,
                    type.rawType,
                    *type.actualTypeArguments
                )
                is GenericArrayType -> GenericArrayTypeImpl(type.genericComponentType)
                is WildcardType -> WildcardTypeImpl(
                    type.upperBounds,
                    type.lowerBounds
                )
                else -> type
            }

        /**
         * Rejects primitive classes such as int.class with IllegalArgumentException.
         */
        fun checkNotPrimitive(type: Type) {
            check(type !is Class<*> || !type.isPrimitive)
        }
    }
}
