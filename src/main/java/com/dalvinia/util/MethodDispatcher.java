package com.dalvinia.util;

import com.aldelix.util.Debug;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * An Invocation Handler that dispatches each method call on the interface to all targets.
 *
 * <p>
 * Example use:
 * <pre>
 * Class intf = iListener.class;
 * MethodDispatcher mt = new MethodDispatcher(intf);
 * mt.addTarget(fooListener);
 * mt.addTarget(barListener);
 * iListener listeners = (iListener)MethodDispatcher.getImplementation(mt);
 * </pre>
 *
 * <p>
 * Note that iListener must be an interface (not a class).
 *
 * <p>
 * If the interface defines return types the return value is the first non-null return value.
 * If more than one target returns a value then all values are returned in an array.
 */
public class MethodDispatcher implements InvocationHandler, ListenerManager<Object> {

    public MethodDispatcher(Class target_interface) {
        _target_interface = target_interface;
    }

    /**
     * A dispatcher that can optionally rethrow exceptions thrown by the targets.
     *
     * @param target_interface the interface class to delegate to.
     * @param rethrow_exceptions true to rethrow, false to quietly log and skip failed targets.
     */
    public MethodDispatcher(Class target_interface, boolean rethrow_exceptions) {
        _target_interface = target_interface;
        _rethrow_exceptions = rethrow_exceptions;
    }

    /**
     * Adds a target that should be included in the iteration of dispatched methods.
     * @param obj the target to add.
     */
    public void addTarget(Object obj) {
        if (_targets == null) {
            _targets = new ArrayList(3);
        }
        if (_targets.contains(obj)) {
            return;
        }
        if (!_target_interface.isInstance(obj)) {
            throw new IllegalArgumentException("The target does not implement the required interface: " + _target_interface);
        }
        _targets.add(obj);
        _target_list = null;
    }

    /**
     * Removes a target that should no longer be included in the iteration of dispatched methods.
     * @param target the target to remove.
     */
    public void removeTarget(Object target) {
        if (_targets != null) {
            if (_targets.remove(target)) {
                _target_list = null;
            }
        }
    }

    @Override
    public final void addListener(Object listener) {
        addTarget(listener);
    }

    @Override
    public final void removeListener(Object listener) {
        removeTarget(listener);
    }

    /**
     * Returns the list of targets that delegates will be sent to.
     * @return the list of targets, or null if dispatching is disabled or there are no targets.
     */
    protected Object[] getListenerTargets() {
        if (!_enabled) {
            return null;
        }
        if (_target_list == null) {
            if (_targets != null) {
                _target_list = _targets.toArray();
            }
        }
        return _target_list;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object[] targets = getListenerTargets();
        if (targets == null) {
            return noValue(method);
        }
        Object return_value = null;
        int returned_index = -1;
        Object[] return_values = null;
        Throwable exception = null;
        for (int i = 0, x = targets.length; i < x; i++) {
            try {
                Object target = targets[i];
                if (target != null) {
                    Object returned = method.invoke(target, args);
                    // Once multiple return values have been detected then always create an array.
                    if (returned != null) {
                        if (return_value == null) {
                            return_value = returned;
                            returned_index = i;
                        } else {
                            if (return_values == null) {
                                return_values = new Object[targets.length];
                                return_values[returned_index] = return_value;
                                return_values[i] = returned;
                            } else {
                                return_values[i] = returned;
                            }
                        }
                    }
                }
            } catch (InvocationTargetException ite) {
                if (isRethrowExceptions()) {
                    Throwable rethrow = ite.getCause();
                    if (rethrow == null) {
                        rethrow = ite;
                    }
                    throw rethrow;
                }
                Debug.log.out("MethodDispatcher.invoke() - uncaught exception!", ite);
            } catch (Throwable e) {
                if (exception == null) {
                    exception = e; // Store first exception.
                }
                Debug.log.out("MethodDispatcher.invoke() - uncaught exception!", e);
            }
        }
        if (isRethrowExceptions() && exception != null) {
            throw exception;
        }
        if (return_values != null) {
            return return_values;
        }
        return return_value != null ? return_value : noValue(method);
    }

    /**
     * The result of a call that no target answered: null, or for a primitive return type its zero
     * value, which the proxy can unbox.
     */
    private static Object noValue(Method method) {
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    public boolean isDispatchingEnabled() {
        return _enabled;
    }

    public void setDispatchingEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public boolean isRethrowExceptions() {
        return _rethrow_exceptions;
    }

    public void setRethrowExceptions(boolean rethrow_exceptions) {
        _rethrow_exceptions = rethrow_exceptions;
    }

    public boolean hasTargets() {
        return _targets != null && !_targets.isEmpty();
    }

    /**
     * Returns the delegate implementation of the interface that this class was constructed to wrap.
     * @param manager the delegate wrapper,
     * @return an instance of the interface specified in the MethodDispatcher constructor.
     */
    public static Object getImplementation(MethodDispatcher manager) {
        return Proxy.newProxyInstance(manager._target_interface.getClassLoader(),
            new Class[]{ manager._target_interface }, manager);
    }

    private ArrayList     _targets = new ArrayList(3);
    private Class         _target_interface = null;
    private boolean       _enabled = true;
    private boolean       _rethrow_exceptions = false;
    private transient Object[] _target_list = null;
}
