package app.support;

import a5.a1_2;
import a5.b1_2;
import a5.c1_2;
import a5.f0_2;
import a5.g0_2;
import a5.j_2;
import a5.k_2;
import a5.m0_2;
import a5.q_2;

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

import b6.h_2;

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

import p6.e0_2;
import p6.h1_2;

import u4.c0_2;
import u4.i0_2;
import u4.o0_2;
import u4.o_2;
import u4.r0_2;

import v4.i_2;

import x5.g_2;

public class SupportUtilsKt {
    /**
     * Returns i_2.a right away when the check on line 60 passes. Otherwise the caller's kind
     * depends on the subtype of the o0_2.c result, and in most branches on whether accessor.j()
     * asks for a bound receiver.
     */
    public static final v4.e_2 createAccessorCaller(c0_2.a_2 accessor, boolean isGetter) {
        o_2.a_2 companion = o_2.e;
        v4.e_2 result;
        // When this passes, no method or field is looked up and the result is not passed through
        // wrapCallerIfNeeded.
        if (o_2.f.a(accessor.l().h)) {
            result = i_2.a;
        } else {
            o0_2 instance = o0_2.a;
            u4.d_2 propertyInfo = o0_2.c(accessor.l().h());
            v4.e_2 caller;
            if (propertyInfo instanceof u4.d_2.c_2) {
                u4.d_2.c_2 javaMethod = (u4.d_2.c_2) propertyInfo;
                w5.a_2.d_2 proto = javaMethod.c;
                Method method = null;
                w5.a_2.c_2 signature;
                // A getter uses proto.i only when proto.j() holds, and a setter uses proto.j only
                // when proto.k() holds. Otherwise the signature stays null, method stays null, and
                // the field or unbox path below is taken.
                if (isGetter) {
                    if (proto.j()) {
                        signature = proto.i;
                    } else {
                        signature = null;
                    }
                } else if (proto.k()) {
                    signature = proto.j;
                } else {
                    signature = null;
                }
                if (signature != null) {
                    method = accessor.l().f.e(javaMethod.d.a(signature.g), javaMethod.d.a(signature.h));
                }
                if (method == null) {
                    // When no method is found, an inline-class property is read through the
                    // underlying class's "unbox-impl" method. That class must resolve, or i0_2 is
                    // thrown.
                    if (h_2.d(accessor.l().h()) && l4.i_2.a(accessor.l().h().g(), q_2.d_4)) {
                        Class underlyingClass = resolveJavaClass(accessor.l().h().c());
                        if (underlyingClass == null) {
                            throw new i0_2(android.support.v4.media.a_2.a("Underlying property of inline class ").append(accessor.l()).append(" should have a field").toString());
                        }
                        Method unboxMethod = getUnboxMethod(underlyingClass, accessor.l().h());
                        caller = accessor.j() ? new v4.h_2.a_2(unboxMethod, getBoundReceiver(accessor)) : new v4.h_2.b_2(unboxMethod);
                    } else {
                        // The last fallback is the backing field from j.b(). A null field means
                        // there is nothing to call, so i0_2 is thrown.
                        Field field = (Field) accessor.l().j.b();
                        if (field == null) {
                            throw new i0_2(l4.i_2.j("No accessors or field is found for property ", accessor.l()));
                        }
                        caller = createFieldAccessor(accessor, isGetter, field);
                    }
                } else {
                    // Instance methods get a_2 with the bound receiver, or d_2. Static methods
                    // whose r() satisfies r0_2.a get b_2 or e_2, and no receiver is passed even
                    // when bound. Other static methods get c_2 with the bound receiver, or f_3.
                    caller = !Modifier.isStatic(method.getModifiers()) ? accessor.j() ? new v4.f_2.g_2.a_2(method, getBoundReceiver(accessor)) : new v4.f_2.g_2.d_2(method) : accessor.l().h().r().d(r0_2.a) ? accessor.j() ? new v4.f_2.g_2.b_2(method) : new v4.f_2.g_2.e_2(method) : accessor.j() ? new v4.f_2.g_2.c_2(method, getBoundReceiver(accessor)) : new v4.f_2.g_2.f_3(method);
                }
            } else if (propertyInfo instanceof u4.d_2.a_2) {
                caller = createFieldAccessor(accessor, isGetter, ((u4.d_2.a_2) propertyInfo).a);
            } else {
                // Any propertyInfo subtype not handled here is rejected with c4.e_2.
                if (!(propertyInfo instanceof u4.d_2.b_2)) {
                    if (!(propertyInfo instanceof u4.d_2.d_3)) {
                        throw new c4.e_2();
                    }
                    u4.c_2.e_2 accessorSignature;
                    if (isGetter) {
                        accessorSignature = ((u4.d_2.d_3) propertyInfo).a;
                    } else {
                        accessorSignature = ((u4.d_2.d_3) propertyInfo).b;
                        // Only the setter signature can be absent. The getter signature is used
                        // without a null check.
                        if (accessorSignature == null) {
                            throw new i0_2(l4.i_2.j("No setter found for property ", accessor.l()));
                        }
                    }
                    o_2 owner = accessor.l().f;
                    x5.d_2.b_2 methodSignature = accessorSignature.a;
                    Method method = owner.e(methodSignature.a, methodSignature.b);
                    if (method == null) {
                        throw new i0_2(l4.i_2.j("No accessor found for property ", accessor.l()));
                    }
                    Modifier.isStatic(method.getModifiers());
                    // This branch returns directly, so its caller never goes through
                    // wrapCallerIfNeeded.
                    return accessor.j() ? new v4.f_2.g_2.a_2(method, getBoundReceiver(accessor)) : new v4.f_2.g_2.d_2(method);
                }
                Method accessorMethod;
                if (isGetter) {
                    accessorMethod = ((u4.d_2.b_2) propertyInfo).a;
                } else {
                    u4.d_2.b_2 javaSetter = (u4.d_2.b_2) propertyInfo;
                    accessorMethod = javaSetter.b;
                    if (accessorMethod == null) {
                        throw new i0_2(l4.i_2.j("No source found for setter of Java method property: ", javaSetter.a));
                    }
                }
                caller = accessor.j() ? new v4.f_2.g_2.a_2(accessorMethod, getBoundReceiver(accessor)) : new v4.f_2.g_2.d_2(accessorMethod);
            }
            // Every other branch ends here, so inline-class arguments, results and receivers can
            // be adapted by the wrapper.
            result = wrapCallerIfNeeded(caller, accessor.k(), false);
        }
        return result;
    }

    /**
     * Appends the simple name, '{' and the identity hash in hex, with no closing brace. A null
     * value appends "null" and nothing else.
     */
    public static void appendClassTag(Object value, StringBuilder builder) {
        if (value == null) {
            builder.append("null");
        } else {
            String simpleName = value.getClass().getSimpleName();
            // Anonymous classes have an empty simple name. Their binary name is cut after the last
            // '.' (46), so "a.b.Outer$1" becomes "Outer$1". A name with no dot, or a dot only at
            // index 0, is kept whole.
            if (simpleName.length() <= 0) {
                simpleName = value.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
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
     * With no primary exception, a failure from close() propagates. With one, the close failure
     * goes to d.c_2.c together with the primary exception instead of being thrown. A null
     * closeable is ignored.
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
                        d.c_2.c(primaryException, closeException);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Example: coerceIn(15, 0, 10) is 10 and coerceIn(-3, 0, 10) is 0. minimum == maximum is
     * allowed; only minimum > maximum throws.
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
     * The value comes back unchanged when the descriptor is an m0_2 passing h_2.d, or when no
     * underlying type or class resolves. Otherwise "unbox-impl" is invoked on it, and reflective
     * failures escape unchecked.
     */
    public static final Object unboxReceiverIfNeeded(Object value, a5.b_2 descriptor) {
        try {
            l4.i_2.e(descriptor, "descriptor");
            if (descriptor instanceof m0_2 && h_2.d((c1_2) descriptor)) {
                return value;
            }
            e0_2 type = getUnderlyingType(descriptor);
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
            throw rethrow(undeclared);
        }
    }

    /**
     * a5.i0_2 providers fill the collection themselves; others add everything b(fqName) returns.
     */
    public static final void collectPackageFragments(g0_2 provider, y5.c_2 fqName, Collection<f0_2> collection) {
        l4.i_2.e(provider, "<this>");
        if (provider instanceof a5.i0_2) {
            ((a5.i0_2) provider).a(fqName, collection);
        } else {
            collection.addAll(provider.b(fqName));
        }
    }

    public static final v4.f_2<Field> createFieldAccessor(c0_2.a_2<?, ?> accessor, boolean isGetter, Field field) {
        a1_2 descriptor = accessor.l().h();
        k_2 container = descriptor.c();
        l4.i_2.d(container, "containingDeclaration");
        int flag;
        if (b6.f_2.p(container)) {
            k_2 containerOfContainer = container.c();
            // flag 1 forces the instance-field callers below even when the field is static.
            if (!b6.f_2.s(containerOfContainer, a5.f_2.INTERFACE) && !b6.f_2.m(containerOfContainer) || descriptor instanceof n6.k_2 && g_2.d(((n6.k_2) descriptor).E)) {
                flag = 1;
            } else {
                flag = 0;
            }
        } else {
            flag = 0;
        }
        // Static fields whose r() satisfies r0_2.a pick bound or unbound variants but never pass a
        // receiver. Other static fields have no bound variant. Every setter also gets the
        // hasNonNullReceiver result.
        return flag == 0 && Modifier.isStatic(field.getModifiers()) ? accessor.l().h().r().d(r0_2.a) ? isGetter ? accessor.j() ? new v4.f_2.e_2.b_2(field) : new v4.f_2.e_2.d_2(field) : accessor.j() ? new v4.f_2.f_3.b_2(field, hasNonNullReceiver(accessor)) : new v4.f_2.f_3.d_2(field, hasNonNullReceiver(accessor)) : isGetter ? new v4.f_2.e_2.e_3(field) : new v4.f_2.f_3.e_2(field, hasNonNullReceiver(accessor)) : isGetter ? accessor.j() ? new v4.f_2.e_2.a_2(field, getBoundReceiver(accessor)) : new v4.f_2.e_2.c_2(field) : accessor.j() ? new v4.f_2.f_3.a_2(field, hasNonNullReceiver(accessor), getBoundReceiver(accessor)) : new v4.f_2.f_3.c_2(field, hasNonNullReceiver(accessor));
    }

    public static final boolean hasNonNullReceiver(c0_2.a_2<?, ?> accessor) {
        // This is the negation of h1_2.h applied to the type from accessor.l().h().b().
        return !h1_2.h(accessor.l().h().b());
    }

    /**
     * Wraps in v4.g_2 if h_2.a holds for the descriptor, or h_2.c holds for any parameter type or
     * the non-null return type. It also wraps when the caller is not a v4.d_2 and h_2.c holds for
     * getUnderlyingType. Otherwise the same caller is returned.
     */
    public static final <M extends Member> v4.e_2<M> wrapCallerIfNeeded(v4.e_2<? extends M> caller, a5.b_2 descriptor, boolean isDefault) {
        l4.i_2.e(caller, "<this>");
        l4.i_2.e(descriptor, "descriptor");
        boolean isInline = h_2.a(descriptor);
        int needsWrap = 0;
        if (!isInline) {
            List<b1_2> parameters = descriptor.j();
            l4.i_2.d(parameters, "descriptor.valueParameters");
            int hasInlineParameter;
            l1:
            {
                l2:
                {
                    // An empty parameter list counts as having no matching parameter.
                    if (!parameters.isEmpty()) {
                        Iterator<b1_2> iterator = parameters.iterator();
                        e0_2 parameterType;
                        do {
                            if (!iterator.hasNext()) {
                                break l2;
                            }
                            parameterType = iterator.next().b();
                            l4.i_2.d(parameterType, "it.type");
                        } while (!h_2.c(parameterType));
                        hasInlineParameter = 1;
                        break l1;
                    }
                }
                hasInlineParameter = 0;
            }
            if (hasInlineParameter == 0) {
                e0_2 returnType = descriptor.h();
                if ((returnType == null || !h_2.c(returnType) ? 0 : 1) == 0) {
                    if (!(caller instanceof v4.d_2)) {
                        e0_2 extensionType = getUnderlyingType(descriptor);
                        if ((extensionType == null || !h_2.c(extensionType) ? 0 : 1) != 0) {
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
        return needsWrap != 0 ? new v4.g_2<>(descriptor, caller, isDefault) : (v4.e_2<M>) (v4.e_2) caller;
    }

    /**
     * The comparison is by field e and depends on position: the other set's entry is fetched by
     * index in this set's iteration order. Two empty sets are equal, and sets of different sizes
     * are unequal without any element check.
     */
    public static final boolean permissionsEqual(Set<? extends c1.g_2> $this$equalsPermissions, Set<? extends c1.g_2> permissions) {
        l4.i_2.f($this$equalsPermissions, "$this$equalsPermissions");
        l4.i_2.f(permissions, "permissions");
        if ($this$equalsPermissions.size() != permissions.size()) {
            return false;
        }
        Iterator<? extends c1.g_2> iterator = $this$equalsPermissions.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (!l4.i_2.a(iterator.next().e, ((c1.g_2) d4.o_2.R(permissions, index)).e)) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * The view itself is never matched, only its children's subtrees, in child order. Anything
     * that is not a ViewGroup gives null, and the cast to T is unchecked.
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

    public static final Object getBoundReceiver(c0_2.a_2<?, ?> accessor) {
        c0_2<?> reference = accessor.l();
        return unboxReceiverIfNeeded(reference.i, reference.h());
    }

    /**
     * The dispatch receiver's type wins. With only an extension receiver, a j_2 uses that
     * receiver's type, and anything else uses the type of its containing class when that class is
     * an a5.e_2. With neither receiver the result is null.
     */
    public static final e0_2 getUnderlyingType(a5.b_2 descriptor) {
        a1_2 dispatchReceiver = descriptor.S();
        a1_2 extensionReceiver = descriptor.I();
        e0_2 type = null;
        if (dispatchReceiver != null) {
            type = dispatchReceiver.b();
        } else if (extensionReceiver != null) {
            if (descriptor instanceof j_2) {
                type = extensionReceiver.b();
            } else {
                k_2 container = descriptor.c();
                a5.e_2 classDescriptor;
                if (container instanceof a5.e_2) {
                    classDescriptor = (a5.e_2) container;
                } else {
                    classDescriptor = null;
                }
                if (classDescriptor != null) {
                    type = classDescriptor.p();
                }
            }
        }
        return type;
    }

    /**
     * Only indexes 0 and 2 are read, so the array needs at least three entries. Null entries count
     * as 0. If both report -1 the result is -1.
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
     * Example: 24 + 16 gives 40, and a missing entry adds 0. The array needs at least three
     * entries.
     */
    public static final int getTotalIntrinsicWidth(Drawable[] drawables) {
        Drawable first = drawables[0];
        int width = first != null ? first.getIntrinsicWidth() : 0;
        Drawable third = drawables[2];
        return width + (third != null ? third.getIntrinsicWidth() : 0);
    }

    public static final Method getUnboxMethod(Class<?> cls, a5.b_2 descriptor) {
        try {
            // getDeclaredMethod finds only a no-argument method declared on cls itself, not an
            // inherited one.
            Method declaredMethod = cls.getDeclaredMethod("unbox-impl");
            l4.i_2.d(declaredMethod, "{\n        getDeclaredMet\u2026LINE_CLASS_MEMBERS)\n    }");
            return declaredMethod;
        } catch (NoSuchMethodException noSuchMethod) {
            throw new i0_2("No unbox method found in inline class: " + cls + " (calling " + descriptor + ")");
        }
    }

    public static final boolean isEmptyPackage(g0_2 provider, y5.c_2 fqName) {
        l4.i_2.e(provider, "<this>");
        l4.i_2.e(fqName, "fqName");
        // The ArrayList cast holds because getPackageFragments always builds an ArrayList.
        return provider instanceof a5.i0_2 ? ((a5.i0_2) provider).c(fqName) : ((ArrayList) getPackageFragments(provider, fqName)).isEmpty();
    }

    public static final List<f0_2> getPackageFragments(g0_2 provider, y5.c_2 fqName) {
        l4.i_2.e(provider, "<this>");
        l4.i_2.e(fqName, "fqName");
        ArrayList<f0_2> list = new ArrayList<>();
        collectPackageFragments(provider, fqName, list);
        return list;
    }

    /**
     * The list gains an element at index 0, so the caller's list is changed. Example: animators of
     * 300 ms after a 100 ms delay and of 350 ms give 400 ms. An empty list gives a 0 ms set.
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

    public static final String readText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        // Reads until -1, so a 0-char read just loops again. The reader is not closed here.
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
        }
        String text = writer.toString();
        l4.i_2.d(text, "buffer.toString()");
        return text;
    }

    public static final Drawable toBitmapDrawable(Drawable drawable, Context context, Integer width, Integer height) {
        // Both sizes are needed to rasterize; if either is null the same drawable is returned. The
        // drawable's bounds stay changed after drawing.
        if (width != null && height != null) {
            Bitmap bitmap = Bitmap.createBitmap(width.intValue(), height.intValue(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width.intValue(), height.intValue());
            drawable.draw(canvas);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    public static final <T> String serializeValue(T value) {
        q3.b_2 converter = q3.a_2.a;
        // If r3.a_2.b is null, requireNonNull throws before the Error with message r3.a_2.a.
        if (converter == null) {
            Objects.requireNonNull(r3.a_2.b);
            String message = r3.a_2.a;
            throw new Error(message);
        }
        return converter.serialize(value);
    }

    public static final Drawable applyTint(Drawable drawable, Integer tint) {
        if (tint != null) {
            int tintValue = tint.intValue();
            // The tint goes to whatever c0.a_2.g returns, while the argument itself is what gets
            // returned. A null tint leaves everything untouched.
            c0.a_2.g(drawable).setTintList(ColorStateList.valueOf(tintValue));
        }
        return drawable;
    }

    public static final Class<?> resolveJavaClass(k_2 container) {
        Class cls;
        // Null means no class applies. When one should apply but r0_2.h finds none, i0_2 is thrown
        // instead.
        if (container instanceof a5.e_2 && h_2.b(container)) {
            a5.e_2 classDescriptor = (a5.e_2) container;
            cls = r0_2.h(classDescriptor);
            if (cls == null) {
                throw new i0_2(android.support.v4.media.a_2.a("Class object for the class ").append(classDescriptor.getName())
                        .append(" cannot be found (classId=").append(f6.a_2.f((a5.h_2) container)).append(')').toString());
            }
        } else {
            cls = null;
        }
        return cls;
    }

    public static final Class<?> resolveJavaClassOf(e0_2 type) {
        l4.i_2.e(type, "<this>");
        return resolveJavaClass(type.U0().d());
    }

    // Half-open range from start up to, but not including, end
    public static final q4.c_2 createIntRange(int start, int end) {
        // end - 1 would overflow to Integer.MAX_VALUE here, so the shared q4.c_2.i is returned.
        // Otherwise, for example, (0, 5) becomes q4.c_2(0, 4) and (5, 5) becomes q4.c_2(5, 4).
        if (end <= Integer.MIN_VALUE) {
            q4.c_2 companion = q4.c_2.h;
            return q4.c_2.i;
        }
        return new q4.c_2(start, end - 1);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type lets callers write "throw rethrow(e)". The unchecked cast means the
        // throwable leaves as it is, checked or not, and the method never returns normally.
        throw (T) thrown;
    }
}
