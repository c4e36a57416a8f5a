/*
 * Static helpers for property reflection and for some Android and I/O tasks. Caller creation maps
 * a property's JVM signature to a getter or setter method, or to a backing field, and picks a
 * caller variant by static-ness, a JvmStatic annotation and whether the accessor is bound. Callers
 * then pass through wrapCallerIfNeeded, which adds inline-class boxing handling when a receiver,
 * parameter or return type needs it. The inline-class helpers resolve a descriptor's Java class
 * and its unbox-impl method, which both caller creation and receiver unboxing rely on. The
 * remaining helpers are independent, and only serializeValue reads shared state, the converter
 * held by JsonStore.
 */
package app.support;

import kotlin.reflect.jvm.internal.impl.descriptors.ValueDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.VariableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeUtils;

import kotlin.reflect.jvm.internal.KPropertyImpl;
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;
import kotlin.reflect.jvm.internal.RuntimeTypeMapper;
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl;
import kotlin.reflect.jvm.internal.UtilKt;

import kotlin.reflect.jvm.internal.calls.ThrowingCaller;

import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProviderOptimized;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedPropertyDescriptor;
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.JvmFunctionSignature;
import kotlin.reflect.jvm.internal.JvmPropertySignature;
import kotlin.reflect.jvm.internal.calls.BoundCaller;
import kotlin.reflect.jvm.internal.calls.Caller;
import kotlin.reflect.jvm.internal.calls.CallerImpl;
import kotlin.reflect.jvm.internal.calls.InlineClassAwareCaller;
import kotlin.reflect.jvm.internal.calls.InternalUnderlyingValOfInlineClass;
import androidx.core.graphics.drawable.DrawableCompat;
import app.json.JsonConverter;
import app.json.JsonStore;
import app.json.JsonStoreErrors;
import com.afollestad.assent.Permission;
import kotlin.ExceptionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public class SupportUtilsKt {
    /**
     * Local properties get the ThrowingCaller instance without any lookup. Other properties are
     * mapped to one of four JVM signature kinds, and each kind resolves to a method or a field.
     * The chosen caller is passed to wrapCallerIfNeeded with isDefault false, except in the
     * mapped-property branch, which returns its caller directly.
     */
    public static final Caller createAccessorCaller(KPropertyImpl.Accessor accessor, boolean isGetter) {
        Caller result;
        if (KDeclarationContainerImpl.Companion.getLOCAL_PROPERTY_SIGNATURE$kotlin_reflection().matches(accessor.getProperty().getSignature())) {
            result = ThrowingCaller.INSTANCE;
        } else {
            JvmPropertySignature propertyInfo = RuntimeTypeMapper.INSTANCE.mapPropertySignature(accessor.getProperty().getDescriptor());
            Caller caller;
            if (propertyInfo instanceof JvmPropertySignature.KotlinProperty) {
                JvmPropertySignature.KotlinProperty javaMethod = (JvmPropertySignature.KotlinProperty) propertyInfo;
                JvmProtoBuf.JvmPropertySignature proto = javaMethod.getSignature();
                Method method = null;
                JvmProtoBuf.JvmMethodSignature signature;
                // Picks the getter or setter signature from the property proto. A missing one
                // leaves signature null, so control falls through to the field-based fallback
                // below.
                if (isGetter) {
                    if (proto.hasGetter()) {
                        signature = proto.getGetter();
                    } else {
                        signature = null;
                    }
                } else if (proto.hasSetter()) {
                    signature = proto.getSetter();
                } else {
                    signature = null;
                }
                if (signature != null) {
                    // The signature stores indexes rather than text, so the name and descriptor
                    // are turned into strings through the name resolver before the method is
                    // looked up in the property's container.
                    method = accessor.getProperty().getContainer().findMethodBySignature(javaMethod.getNameResolver().getString(signature.getName()), javaMethod.getNameResolver().getString(signature.getDesc()));
                }
                // With no accessor method there are two fallbacks: the unbox method for an
                // internal underlying property of an inline class, or the property's backing
                // field. When neither applies, an error is thrown.
                if (method == null) {
                    if (InlineClassesUtilsKt.isUnderlyingPropertyOfInlineClass(accessor.getProperty().getDescriptor()) && Intrinsics.areEqual(accessor.getProperty().getDescriptor().getVisibility(), DescriptorVisibilities.INTERNAL)) {
                        // resolveJavaClass returns null unless the containing declaration is an
                        // inline class, and without that class there is no unbox method to call.
                        Class underlyingClass = resolveJavaClass(accessor.getProperty().getDescriptor().getContainingDeclaration());
                        if (underlyingClass == null) {
                            throw new KotlinReflectionInternalError(new StringBuilder().append("Underlying property of inline class ").append(accessor.getProperty()).append(" should have a field").toString());
                        }
                        Method unboxMethod = getUnboxMethod(underlyingClass, accessor.getProperty().getDescriptor());
                        caller = accessor.isBound() ? new InternalUnderlyingValOfInlineClass.Bound(unboxMethod, getBoundReceiver(accessor)) : new InternalUnderlyingValOfInlineClass.Unbound(unboxMethod);
                    } else {
                        Field field = accessor.getProperty().getJavaField();
                        if (field == null) {
                            throw new KotlinReflectionInternalError(Intrinsics.stringPlus("No accessors or field is found for property ", accessor.getProperty()));
                        }
                        caller = createFieldAccessor(accessor, isGetter, field);
                    }
                } else {
                    // A non-static method gives an Instance or BoundInstance caller. A static
                    // method on a JvmStatic-annotated property gives a JvmStaticInObject variant,
                    // and any other static method gives a Static variant. For example, a bound
                    // accessor whose static method lacks JvmStatic gets BoundStatic(method,
                    // receiver).
                    caller = !Modifier.isStatic(method.getModifiers()) ? accessor.isBound() ? new CallerImpl.Method.BoundInstance(method, getBoundReceiver(accessor)) : new CallerImpl.Method.Instance(method) : accessor.getProperty().getDescriptor().getAnnotations().hasAnnotation(UtilKt.getJVM_STATIC()) ? accessor.isBound() ? new CallerImpl.Method.BoundJvmStaticInObject(method) : new CallerImpl.Method.JvmStaticInObject(method) : accessor.isBound() ? new CallerImpl.Method.BoundStatic(method, getBoundReceiver(accessor)) : new CallerImpl.Method.Static(method);
                }
            } else if (propertyInfo instanceof JvmPropertySignature.JavaField) {
                // Java fields already carry the Field object, so no method lookup is needed.
                caller = createFieldAccessor(accessor, isGetter, ((JvmPropertySignature.JavaField) propertyInfo).getField());
            } else {
                if (!(propertyInfo instanceof JvmPropertySignature.JavaMethodProperty)) {
                    if (!(propertyInfo instanceof JvmPropertySignature.MappedKotlinProperty)) {
                        // Every signature kind other than the four handled here ends in this
                        // exception.
                        throw new NoWhenBranchMatchedException();
                    }
                    JvmFunctionSignature.KotlinFunction accessorSignature;
                    if (isGetter) {
                        accessorSignature = ((JvmPropertySignature.MappedKotlinProperty) propertyInfo).getGetterSignature();
                    } else {
                        accessorSignature = ((JvmPropertySignature.MappedKotlinProperty) propertyInfo).getSetterSignature();
                        // Mapped properties may have no setter signature, and asking for a setter
                        // then fails at once.
                        if (accessorSignature == null) {
                            throw new KotlinReflectionInternalError(Intrinsics.stringPlus("No setter found for property ", accessor.getProperty()));
                        }
                    }
                    KDeclarationContainerImpl owner = accessor.getProperty().getContainer();
                    String methodName = accessorSignature.getMethodName();
                    // The method name and descriptor come straight from the signature, with no
                    // name resolver involved.
                    Method method = owner.findMethodBySignature(methodName, accessorSignature.getMethodDesc());
                    if (method == null) {
                        throw new KotlinReflectionInternalError(Intrinsics.stringPlus("No accessor found for property ", accessor.getProperty()));
                    }
                    Modifier.isStatic(method.getModifiers());
                    // The method always gets an instance-style caller, bound or unbound, and this
                    // branch returns before wrapCallerIfNeeded is applied.
                    return accessor.isBound() ? new CallerImpl.Method.BoundInstance(method, getBoundReceiver(accessor)) : new CallerImpl.Method.Instance(method);
                }
                Method accessorMethod;
                if (isGetter) {
                    accessorMethod = ((JvmPropertySignature.JavaMethodProperty) propertyInfo).getGetterMethod();
                } else {
                    JvmPropertySignature.JavaMethodProperty javaSetter = (JvmPropertySignature.JavaMethodProperty) propertyInfo;
                    accessorMethod = javaSetter.getSetterMethod();
                    // A read-only Java method property has no setter method, so the error names
                    // its getter instead.
                    if (accessorMethod == null) {
                        throw new KotlinReflectionInternalError(Intrinsics.stringPlus("No source found for setter of Java method property: ", javaSetter.getGetterMethod()));
                    }
                }
                caller = accessor.isBound() ? new CallerImpl.Method.BoundInstance(accessorMethod, getBoundReceiver(accessor)) : new CallerImpl.Method.Instance(accessorMethod);
            }
            // isDefault is false because property accessors are never default-argument stubs.
            result = wrapCallerIfNeeded(caller, accessor.getDescriptor(), false);
        }
        return result;
    }

    /**
     * Writes "null" for null. Otherwise it writes the class's simple name, then '{' and the
     * identity hash code in hex, and anything after the brace is left to the caller. For example,
     * an object with identity hash 255 gives "Foo{ff".
     */
    public static void appendClassTag(Object value, StringBuilder builder) {
        if (value == null) {
            builder.append("null");
        } else {
            String simpleName = value.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is used instead, cut
            // after its last '.' (char code 46). For example, "a.b.Outer$1" becomes "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = value.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                // lastIndexOf returns -1 when there is no dot, and then the full name is kept. A
                // name starting with its only dot (index 0) is also kept whole.
                if (lastIndexOf > 0) {
                    lastIndexOf++;
                    simpleName = simpleName.substring(lastIndexOf);
                }
            }
            builder.append(simpleName);
            builder.append('{');
            builder.append(Integer.toHexString(System.identityHashCode(value)));
        }
    }

    /**
     * Does nothing for a null closeable. With no primary exception, a failure from close
     * propagates. With one, the close failure is attached to it as suppressed and swallowed, so
     * the primary exception stays the one the caller rethrows.
     */
    public static final void closeAndSuppress(Closeable closeable, Throwable primaryException) {
        try {
            if (closeable != null) {
                if (primaryException == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeException) {
                        ExceptionsKt.addSuppressed(primaryException, closeException);
                    }
                }
            }
        } catch (Throwable undeclared) {
            // close can throw the checked IOException, and rethrow lets it escape without a throws
            // clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Clamps value into [minimum, maximum]. For example, (15, 0, 10) gives 10, (-3, 0, 10) gives
     * 0, and (5, 0, 10) gives 5. When minimum equals maximum the result is always that value, and
     * an inverted range throws.
     */
    public static final int coerceIn(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Turns a boxed inline-class receiver into its underlying value by calling the class's
     * unbox-impl. It does so only when the receiver type found by getUnderlyingType resolves to an
     * inline class, and in every other case the value is returned unchanged.
     */
    public static final Object unboxReceiverIfNeeded(Object value, CallableMemberDescriptor descriptor) {
        try {
            Intrinsics.checkNotNullParameter(descriptor, "descriptor");
            // The underlying property of an inline class already works on the unboxed value, so
            // unboxing again would be wrong.
            if (descriptor instanceof PropertyDescriptor && InlineClassesUtilsKt.isUnderlyingPropertyOfInlineClass((VariableDescriptor) descriptor)) {
                return value;
            }
            KotlinType type = getUnderlyingType(descriptor);
            Class cls;
            if (type == null) {
                cls = null;
            } else {
                cls = resolveJavaClassOf(type);
            }
            if (cls == null) {
                return value;
            }
            return getUnboxMethod(cls, descriptor).invoke(value);
        } catch (Throwable undeclared) {
            // Reflective invoke throws checked exceptions, and they are rethrown unchanged but
            // undeclared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Optimized providers add fragments straight into the caller's collection. Any other provider
     * builds a list that is then copied in.
     */
    public static final void collectPackageFragments(PackageFragmentProvider provider, FqName fqName, Collection<PackageFragmentDescriptor> collection) {
        Intrinsics.checkNotNullParameter(provider, "<this>");
        if (provider instanceof PackageFragmentProviderOptimized) {
            ((PackageFragmentProviderOptimized) provider).collectPackageFragments(fqName, collection);
        } else {
            collection.addAll(provider.getPackageFragments(fqName));
        }
    }

    /**
     * Chooses a field getter or setter caller. Static access is used only for a static field that
     * does not belong to a qualifying companion object.
     */
    public static final CallerImpl<Field> createFieldAccessor(KPropertyImpl.Accessor<?, ?> accessor, boolean isGetter, Field field) {
        PropertyDescriptor descriptor = accessor.getProperty().getDescriptor();
        DeclarationDescriptor container = descriptor.getContainingDeclaration();
        Intrinsics.checkNotNullExpressionValue(container, "containingDeclaration");
        int flag;
        // flag becomes 1 for a companion object whose outer declaration is neither an interface
        // nor an annotation class, or for a deserialized property whose proto marks it as moved
        // from an interface companion. flag 1 forces the instance-style callers below even when
        // the field is static.
        if (DescriptorUtils.isCompanionObject(container)) {
            DeclarationDescriptor containerOfContainer = container.getContainingDeclaration();
            if (!DescriptorUtils.isInterface(containerOfContainer) && !DescriptorUtils.isAnnotationClass(containerOfContainer) || descriptor instanceof DeserializedPropertyDescriptor && JvmProtoBufUtil.isMovedFromInterfaceCompanion(((DeserializedPropertyDescriptor) descriptor).getProto())) {
                flag = 1;
            } else {
                flag = 0;
            }
        } else {
            flag = 0;
        }
        // Static path: JvmStatic gives JvmStaticInObject getters or setters, bound or not, and
        // otherwise plain Static callers, which take no receiver. Instance path: Instance or
        // BoundInstance, with the bound receiver passed along. Setters also receive the non-null
        // flag from hasNonNullReceiver.
        return flag == 0 && Modifier.isStatic(field.getModifiers()) ? accessor.getProperty().getDescriptor().getAnnotations().hasAnnotation(UtilKt.getJVM_STATIC()) ? isGetter ? accessor.isBound() ? new CallerImpl.FieldGetter.BoundJvmStaticInObject(field) : new CallerImpl.FieldGetter.JvmStaticInObject(field) : accessor.isBound() ? new CallerImpl.FieldSetter.BoundJvmStaticInObject(field, hasNonNullReceiver(accessor)) : new CallerImpl.FieldSetter.JvmStaticInObject(field, hasNonNullReceiver(accessor)) : isGetter ? new CallerImpl.FieldGetter.Static(field) : new CallerImpl.FieldSetter.Static(field, hasNonNullReceiver(accessor)) : isGetter ? accessor.isBound() ? new CallerImpl.FieldGetter.BoundInstance(field, getBoundReceiver(accessor)) : new CallerImpl.FieldGetter.Instance(field) : accessor.isBound() ? new CallerImpl.FieldSetter.BoundInstance(field, hasNonNullReceiver(accessor), getBoundReceiver(accessor)) : new CallerImpl.FieldSetter.Instance(field, hasNonNullReceiver(accessor));
    }

    /**
     * Looks at the property's declared type, not the receiver. A String property gives true and a
     * String? property gives false.
     */
    public static final boolean hasNonNullReceiver(KPropertyImpl.Accessor<?, ?> accessor) {
        return !TypeUtils.isNullableType(accessor.getProperty().getDescriptor().getType());
    }

    /**
     * Wraps the caller in InlineClassAwareCaller when any of four cases holds. These are: the
     * descriptor is the getter of an inline class's underlying property, any value parameter has
     * an inline-class type, the return type is an inline class, or (for unbound callers only) the
     * receiver type from getUnderlyingType is an inline class. Otherwise the same caller is
     * returned, only cast.
     */
    public static final <M extends Member> Caller<M> wrapCallerIfNeeded(Caller<? extends M> caller, CallableMemberDescriptor descriptor, boolean isDefault) {
        Intrinsics.checkNotNullParameter(caller, "<this>");
        Intrinsics.checkNotNullParameter(descriptor, "descriptor");
        boolean isInline = InlineClassesUtilsKt.isGetterOfUnderlyingPropertyOfInlineClass(descriptor);
        int needsWrap = 0;
        if (!isInline) {
            List<ValueParameterDescriptor> parameters = descriptor.getValueParameters();
            Intrinsics.checkNotNullExpressionValue(parameters, "descriptor.valueParameters");
            int hasInlineParameter;
            // The labeled blocks act as an any-match. Running out of parameters, or having none,
            // breaks to l2 and sets 0, and the first inline-class parameter sets 1 and skips that
            // assignment.
            l1:
            {
                l2:
                {
                    if (!parameters.isEmpty()) {
                        Iterator<ValueParameterDescriptor> iterator = parameters.iterator();
                        KotlinType parameterType;
                        do {
                            if (!iterator.hasNext()) {
                                break l2;
                            }
                            parameterType = iterator.next().getType();
                            Intrinsics.checkNotNullExpressionValue(parameterType, "it.type");
                        } while (!InlineClassesUtilsKt.isInlineClassType(parameterType));
                        hasInlineParameter = 1;
                        break l1;
                    }
                }
                hasInlineParameter = 0;
            }
            if (hasInlineParameter == 0) {
                KotlinType returnType = descriptor.getReturnType();
                if ((returnType == null || !InlineClassesUtilsKt.isInlineClassType(returnType) ? 0 : 1) == 0) {
                    // Bound callers already hold their receiver, so its type is not checked for
                    // boxing here.
                    if (!(caller instanceof BoundCaller)) {
                        KotlinType extensionType = getUnderlyingType(descriptor);
                        if ((extensionType == null || !InlineClassesUtilsKt.isInlineClassType(extensionType) ? 0 : 1) != 0) {
                            needsWrap = 1;
                        }
                    }
                } else {
                    needsWrap = 1;
                }
            } else {
                needsWrap = 1;
            }
        } else {
            needsWrap = 1;
        }
        return needsWrap != 0 ? new InlineClassAwareCaller<>(descriptor, caller, isDefault) : (Caller<M>) (Caller) caller;
    }

    /**
     * Returns false when the sizes differ. Otherwise the i-th element in the first set's iteration
     * order is compared by getValue with elementAt(i) of the second set. The result therefore
     * depends on both sets iterating in matching order, and elementAt walks the second set again
     * for each index.
     */
    public static final boolean permissionsEqual(Set<? extends Permission> $this$equalsPermissions, Set<? extends Permission> permissions) {
        Intrinsics.checkParameterIsNotNull($this$equalsPermissions, "$this$equalsPermissions");
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        if ($this$equalsPermissions.size() != permissions.size()) {
            return false;
        }
        Iterator<? extends Permission> iterator = $this$equalsPermissions.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (!Intrinsics.areEqual(iterator.next().getValue(), ((Permission) CollectionsKt.elementAt(permissions, index)).getValue())) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Searches only the children, in index order, each through its own findViewById, so each child
     * and its descendants are checked. The first match is returned. The view itself is never
     * matched, and a non-group view gives null.
     */
    public static <T extends View> T findChildViewById(View view, int id) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i).findViewById(id);
            if (child != null) {
                return (T) child;
            }
        }
        return null;
    }

    /**
     * The receiver the property reference was bound to; bound caller constructors take this.
     */
    public static final Object getBoundReceiver(KPropertyImpl.Accessor<?, ?> accessor) {
        KPropertyImpl<?> reference = accessor.getProperty();
        return reference.getBoundReceiver();
    }

    /**
     * The extension receiver's type wins. With only a dispatch receiver, a constructor uses that
     * receiver's type, and anything else uses the type of its containing class when that class is
     * an a5.e_2. With neither receiver the result is null.
     */
    public static final KotlinType getUnderlyingType(CallableMemberDescriptor descriptor) {
        ValueDescriptor extensionReceiver = descriptor.getExtensionReceiverParameter();
        ValueDescriptor dispatchReceiver = descriptor.getDispatchReceiverParameter();
        KotlinType type = null;
        if (extensionReceiver != null) {
            type = extensionReceiver.getType();
        } else if (dispatchReceiver != null) {
            if (descriptor instanceof ConstructorDescriptor) {
                type = dispatchReceiver.getType();
            } else {
                DeclarationDescriptor container = descriptor.getContainingDeclaration();
                ClassDescriptor classDescriptor;
                if (container instanceof ClassDescriptor) {
                    classDescriptor = (ClassDescriptor) container;
                } else {
                    classDescriptor = null;
                }
                if (classDescriptor != null) {
                    type = classDescriptor.getDefaultType();
                }
            }
        }
        return type;
    }

    /**
     * Only slots 0 and 2 of the array are read, so it needs at least three entries, and a null
     * slot counts as 0. The result is the larger of the two heights, for example 24 and 32 give
     * 32.
     */
    public static final int getMaxIntrinsicHeight(Drawable[] drawables) {
        int result = 0;
        Drawable first = drawables[0];
        int intrinsicHeight;
        if (first != null) {
            intrinsicHeight = first.getIntrinsicHeight();
        } else {
            intrinsicHeight = 0;
        }
        Drawable third = drawables[2];
        if (third != null) {
            result = third.getIntrinsicHeight();
        }
        return intrinsicHeight < result ? result : intrinsicHeight;
    }

    /**
     * Adds the intrinsic widths of slots 0 and 2, with null counting as 0. For example, 24 and 16
     * give 40.
     */
    public static final int getTotalIntrinsicWidth(Drawable[] drawables) {
        Drawable first = drawables[0];
        int width = first != null ? first.getIntrinsicWidth() : 0;
        Drawable third = drawables[2];
        return width + (third != null ? third.getIntrinsicWidth() : 0);
    }

    /**
     * Looks up the declared no-argument method named "unbox-impl". A missing method becomes an
     * internal reflection error that names both the class and the descriptor being called.
     */
    public static final Method getUnboxMethod(Class<?> cls, CallableMemberDescriptor descriptor) {
        try {
            Method declaredMethod = cls.getDeclaredMethod("unbox-impl");
            Intrinsics.checkNotNullExpressionValue(declaredMethod, "{\n        getDeclaredMet\u2026LINE_CLASS_MEMBERS)\n    }");
            return declaredMethod;
        } catch (NoSuchMethodException noSuchMethod) {
            throw new KotlinReflectionInternalError("No unbox method found in inline class: " + cls + " (calling " + descriptor + ")");
        }
    }

    public static final boolean isEmptyPackage(PackageFragmentProvider provider, FqName fqName) {
        Intrinsics.checkNotNullParameter(provider, "<this>");
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        // The ArrayList cast holds because getPackageFragments always builds an ArrayList. The
        // fallback gathers every fragment just to test for emptiness.
        return provider instanceof PackageFragmentProviderOptimized ? ((PackageFragmentProviderOptimized) provider).isEmpty(fqName) : ((ArrayList) getPackageFragments(provider, fqName)).isEmpty();
    }

    /**
     * Returns a new list on each call, filled through collectPackageFragments.
     */
    public static final List<PackageFragmentDescriptor> getPackageFragments(PackageFragmentProvider provider, FqName fqName) {
        Intrinsics.checkNotNullParameter(provider, "<this>");
        Intrinsics.checkNotNullParameter(fqName, "fqName");
        ArrayList<PackageFragmentDescriptor> list = new ArrayList<>();
        collectPackageFragments(provider, fqName, list);
        return list;
    }

    /**
     * The length of the longest child is its duration plus its start delay. For example, A with
     * 300 ms and a 100 ms delay and B with 200 ms give 400. The list is modified by the insert at
     * index 0, so it must be mutable and will hold the extra animator afterwards.
     */
    public static void playAllAnimators(AnimatorSet set, List<Animator> list) {
        int size = list.size();
        long totalDuration = 0L;
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // A no-op animator spanning the longest child keeps the set running for the full time
        Animator animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(totalDuration);
        list.add(0, animator);
        set.playTogether(list);
    }

    /**
     * Copies the reader in 8192-char chunks until read returns a negative count, and an empty
     * reader yields "". The reader is not closed here.
     */
    public static final String readText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
        }
        String text = writer.toString();
        Intrinsics.checkNotNullExpressionValue(text, "buffer.toString()");
        return text;
    }

    /**
     * With both sizes given, the drawable is drawn into a new ARGB_8888 bitmap of that size and
     * returned as a BitmapDrawable. This also changes the bounds of the original drawable. If
     * either size is null, the input is returned unchanged.
     */
    public static final Drawable toBitmapDrawable(Drawable drawable, Context context, Integer width, Integer height) {
        if (width != null && height != null) {
            Bitmap bitmap = Bitmap.createBitmap(width.intValue(), height.intValue(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width.intValue(), height.intValue());
            drawable.draw(canvas);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * JsonStore.converter must be set before the first call. Without it an Error carrying the
     * SERIALIZER_NOT_SET message is thrown instead of serializing.
     */
    public static final <T> String serializeValue(T value) {
        JsonConverter converter = JsonStore.converter;
        if (converter == null) {
            Objects.requireNonNull(JsonStoreErrors.INSTANCE);
            String message = JsonStoreErrors.SERIALIZER_NOT_SET;
            throw new Error(message);
        }
        return converter.serialize(value);
    }

    /**
     * A null tint leaves the drawable alone. Otherwise the single-color list is set on the result
     * of DrawableCompat.wrap, and the method returns the argument it was given.
     */
    public static final Drawable applyTint(Drawable drawable, Integer tint) {
        if (tint != null) {
            int tintValue = tint.intValue();
            DrawableCompat.wrap(drawable).setTintList(ColorStateList.valueOf(tintValue));
        }
        return drawable;
    }

    /**
     * Gives null for anything that is not an inline class. An inline class with no Java class
     * throws, naming the class and its class id.
     */
    public static final Class<?> resolveJavaClass(DeclarationDescriptor container) {
        Class cls;
        if (container instanceof ClassDescriptor && InlineClassesUtilsKt.isInlineClass(container)) {
            ClassDescriptor classDescriptor = (ClassDescriptor) container;
            cls = UtilKt.toJavaClass(classDescriptor);
            if (cls == null) {
                throw new KotlinReflectionInternalError(new StringBuilder().append("Class object for the class ").append(classDescriptor.getName())
                        .append(" cannot be found (classId=").append(DescriptorUtilsKt.getClassId((ClassifierDescriptor) container)).append(')').toString());
            }
        } else {
            cls = null;
        }
        return cls;
    }

    public static final Class<?> resolveJavaClassOf(KotlinType type) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        // The classifier behind the type's constructor decides the result, so a type that is not
        // an inline class gives null.
        return resolveJavaClass(type.getConstructor().getDeclarationDescriptor());
    }

    // Half-open range from start up to, but not including, end
    public static final IntRange createIntRange(int start, int end) {
        // end - 1 would overflow to Integer.MAX_VALUE here, so the empty range is returned. For
        // example, (0, 5) gives 0..4, and (3, 3) gives 3..2, which is empty.
        if (end <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, end - 1);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original throwable is thrown as-is. The
        // declared RuntimeException return type lets callers write "throw rethrow(e)" to end a
        // branch.
        throw (T) thrown;
    }
}
