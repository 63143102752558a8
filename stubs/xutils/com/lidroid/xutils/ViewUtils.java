// Stand-in for the xUtils library's ViewUtils: own small implementation of the members this app calls.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills {@link ViewInject} fields and binds {@link OnClick} / {@link OnTouch} methods declared by the
 * target's class and its app superclasses (framework classes are not scanned). Missing views or
 * incompatible field types are skipped silently.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Looks the ids up in {@code root} and binds fields and handlers on {@code target}. */
    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> type = target.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            injectDeclared(type, target, root);
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void injectDeclared(Class<?> type, Object target, View root) {
        for (Field field : type.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.value());
            if (view == null || !field.getType().isInstance(view)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException ignored) {
                // leave the field unset
            }
        }
        for (Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                bindClick(target, root.findViewById(onClick.value()), method);
            }
            OnTouch onTouch = method.getAnnotation(OnTouch.class);
            if (onTouch != null) {
                bindTouch(target, root.findViewById(onTouch.value()), method);
            }
        }
    }

    private static void bindClick(final Object target, View view, final Method method) {
        if (view == null) {
            return;
        }
        method.setAccessible(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoke(target, method, method.getParameterTypes().length == 0 ? new Object[0] : new Object[]{v});
            }
        });
    }

    private static void bindTouch(final Object target, View view, final Method method) {
        if (view == null) {
            return;
        }
        method.setAccessible(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Object result = invoke(target, method, new Object[]{v, event});
                return result instanceof Boolean && (Boolean) result;
            }
        });
    }

    private static Object invoke(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
