// Stand-in for Cloud Firestore: snapshots, and the mapping between the app's model classes and
// stored fields (bean getters and fields, @DocumentId, @Exclude, @PropertyName; Int and Float are
// stored as Long and Double, Date as Timestamp).
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

class SnapshotMetadata internal constructor() {
    /**
     * These values are always false here, while the real snapshot reports cached data and local
     * writes not yet acknowledged.
     */
    val isFromCache: Boolean get() = false
    fun hasPendingWrites(): Boolean = false
}

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?,
) {
    val id: String get() = reference.id
    val metadata = SnapshotMetadata()
    val data: Map<String, Any?>? get() = fields

    fun exists(): Boolean = fields != null
    fun contains(field: String): Boolean = fields != null && hasField(fields, field)
    fun get(field: String): Any? = fields?.let { fieldAt(it, field) }
    fun getString(field: String): String? = get(field) as? String
    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()
    fun getBoolean(field: String): Boolean? = get(field) as? Boolean
    fun getTimestamp(field: String): Timestamp? = get(field) as? Timestamp

    fun <T> toObject(valueType: Class<T>): T? = fields?.let { decodeObject(it, valueType, id) }

    override fun equals(other: Any?) = other is DocumentSnapshot && other.reference == reference && other.fields == fields
    override fun hashCode() = reference.hashCode() * 31 + (fields?.hashCode() ?: 0)
}

inline fun <reified T> DocumentSnapshot.toObject(): T? = toObject(T::class.java)

class QuerySnapshot internal constructor(val query: Query, val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    val metadata = SnapshotMetadata()
    val isEmpty: Boolean get() = documents.isEmpty()
    fun size(): Int = documents.size
    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
    override fun iterator(): Iterator<DocumentSnapshot> = documents.iterator()
}

// ---- writing: app values -> stored values ----

@Suppress("UNCHECKED_CAST")
internal fun encodeDocument(data: Any): Map<String, Any?> = encodeValue(data) as? Map<String, Any?>
    ?: throw IllegalArgumentException("A document must be a map or an object, not ${data::class.java.name}")

internal fun encodeValue(value: Any?): Any? = when (value) {
    null, is String, is Boolean, is Long, is Double, is Timestamp, is FieldValue, is DocumentReference -> value
    is Int -> value.toLong()
    is Short -> value.toLong()
    is Byte -> value.toLong()
    is Float -> value.toDouble()
    is Number -> value.toDouble()
    is Date -> Timestamp(value)
    is Enum<*> -> value.name
    is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to encodeValue(v) }
    is Iterable<*> -> value.map { encodeValue(it) }
    is Array<*> -> value.map { encodeValue(it) }
    is CharSequence -> value.toString()
    is android.net.Uri -> value.toString()
    else -> beanOf(value.javaClass).properties.filter { !it.documentId }.associate { it.name to encodeValue(it.read(value)) }
}

// ---- reading: stored values -> app values ----

internal fun <T> decodeObject(data: Map<String, Any?>, type: Class<T>, documentId: String?): T {
    @Suppress("UNCHECKED_CAST")
    if (Map::class.java.isAssignableFrom(type)) return data as T
    val bean = beanOf(type)
    @Suppress("UNCHECKED_CAST")
    val instance = bean.create() as T
    for (property in bean.properties) {
        if (property.documentId) {
            if (documentId != null) property.write(instance!!, documentId)
        } else if (data.containsKey(property.name)) {
            property.write(instance!!, decodeValue(data[property.name], property.type))
        }
    }
    return instance
}

internal fun decodeValue(value: Any?, type: Type): Any? {
    val raw = rawClass(type)
    if (value == null) return null
    return when {
        raw == Any::class.java -> value
        // Any stored value becomes its toString here, while the real mapper fails when a
        // non-string is read into a String.
        raw == String::class.java -> value as? String ?: value.toString()
        raw == java.lang.Long::class.java || raw == java.lang.Long.TYPE -> (value as Number).toLong()
        raw == Integer::class.java || raw == Integer.TYPE -> (value as Number).toInt()
        raw == java.lang.Double::class.java || raw == java.lang.Double.TYPE -> (value as Number).toDouble()
        raw == java.lang.Float::class.java || raw == java.lang.Float.TYPE -> (value as Number).toFloat()
        raw == java.lang.Boolean::class.java || raw == java.lang.Boolean.TYPE -> value as Boolean
        raw == Timestamp::class.java -> value as Timestamp
        raw == Date::class.java -> (value as Timestamp).toDate()
        raw == DocumentReference::class.java -> value
        raw.isEnum -> raw.enumConstants.first { (it as Enum<*>).name == value }
        List::class.java.isAssignableFrom(raw) || Collection::class.java.isAssignableFrom(raw) -> {
            val element = typeArgument(type, 0)
            val list = (value as List<*>).map { decodeValue(it, element) }
            if (Set::class.java.isAssignableFrom(raw)) list.toSet() else list
        }
        Map::class.java.isAssignableFrom(raw) -> {
            val element = typeArgument(type, 1)
            (value as Map<*, *>).entries.associate { (k, v) -> k.toString() to decodeValue(v, element) }
        }
        value is Map<*, *> -> {
            @Suppress("UNCHECKED_CAST")
            decodeObject(value as Map<String, Any?>, raw, null)
        }
        else -> throw IllegalArgumentException("Can't convert ${value::class.java.simpleName} to ${raw.name}")
    }
}

private fun rawClass(type: Type): Class<*> = when (type) {
    is Class<*> -> type
    is ParameterizedType -> type.rawType as Class<*>
    is WildcardType -> rawClass(type.upperBounds.first())
    else -> Any::class.java
}

private fun typeArgument(type: Type, index: Int): Type =
    (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index)?.let {
        if (it is WildcardType) it.upperBounds.first() else it
    } ?: Any::class.java

/** The properties of a model class, found the way Firestore's own mapper finds them. */
private class Bean(val type: Class<*>, val properties: List<Property>) {
    fun create(): Any {
        val constructor = type.getDeclaredConstructor()
        constructor.isAccessible = true
        return constructor.newInstance()
    }
}

private class Property(val name: String, val getter: Method?, var javaField: Field?, var setter: Method?, val documentId: Boolean) {
    val type: Type get() = setter?.genericParameterTypes?.first() ?: javaField?.genericType ?: getter!!.genericReturnType
    fun read(target: Any): Any? = getter?.invoke(target) ?: javaField?.get(target)
    fun write(target: Any, value: Any?) {
        when {
            setter != null -> setter!!.invoke(target, value)
            javaField != null -> javaField!!.set(target, value)
        }
    }
}

private val beans = java.util.concurrent.ConcurrentHashMap<Class<*>, Bean>()

private fun beanOf(type: Class<*>): Bean = beans.getOrPut(type) {
    val byName = LinkedHashMap<String, Property>()
    val excluded = mutableSetOf<String>()
    for (method in type.methods) {
        if (Modifier.isStatic(method.modifiers) || method.parameterCount != 0 || method.declaringClass == Any::class.java) continue
        // The real mapper names a Kotlin isActive property active, so keeping isActive here
        // differs from the field name the real SDK reads and writes.
        val bean = beanName(method.name, method.returnType)?.let {
            // Kotlin's "val isActive" keeps its name, as the stored field and the queries do
            if (method.name.startsWith("is") && hasDeclaredField(type, method.name)) method.name else it
        } ?: continue
        val name = method.getAnnotation(PropertyName::class.java)?.value ?: bean
        if (method.isAnnotationPresent(Exclude::class.java)) {
            excluded += bean
            continue
        }
        byName[name] = Property(name, method.also { it.isAccessible = true }, null, null, method.isAnnotationPresent(DocumentId::class.java))
    }
    var current: Class<*>? = type
    while (current != null && current != Any::class.java) {
        for (field in current.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || Modifier.isTransient(field.modifiers) || field.isSynthetic) continue
            if (field.name in excluded || field.isAnnotationPresent(Exclude::class.java)) {
                byName.remove(field.getAnnotation(PropertyName::class.java)?.value ?: field.name)
                continue
            }
            val name = field.getAnnotation(PropertyName::class.java)?.value ?: field.name
            val property = byName[name]
            field.isAccessible = true
            if (field.isAnnotationPresent(DocumentId::class.java)) {
                byName[name] = Property(name, property?.getter, field, null, documentId = true)
            } else if (property != null && property.javaField == null) {
                property.javaField = field
            }
        }
        current = current.superclass
    }
    for (method in type.methods) {
        if (method.parameterCount != 1 || !method.name.startsWith("set") || method.name.length < 4) continue
        val bean = method.name.substring(3).replaceFirstChar { it.lowercase() }
        val name = method.getAnnotation(PropertyName::class.java)?.value ?: bean
        byName[name]?.let { if (it.setter == null) it.setter = method }
    }
    // Public fields without a getter are left out here, while the real mapper reads and writes
    // public fields too.
    Bean(type, byName.values.filter { it.getter != null || it.documentId })
}

private fun hasDeclaredField(type: Class<*>, name: String): Boolean =
    generateSequence(type) { it.superclass }.any { c -> c.declaredFields.any { it.name == name } }

private fun beanName(method: String, returnType: Class<*>): String? = when {
    method.startsWith("get") && method.length > 3 && returnType != Void.TYPE -> method.substring(3)
    method.startsWith("is") && method.length > 2 && (returnType == java.lang.Boolean.TYPE || returnType == java.lang.Boolean::class.java) -> method.substring(2)
    else -> null
}?.let { if (it.length > 1 && it[1].isUpperCase() && it[0].isUpperCase()) it else it.replaceFirstChar { c -> c.lowercase() } }
