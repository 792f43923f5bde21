/*
 * Router maps route names to callbacks that invoke @Route-annotated methods on a bound object.
 * bind scans only the object's own class, including private methods. bindDeep scans public
 * methods, including inherited ones. route(name, args) looks up a callback and invokes it; unbind
 * and unbindDeep remove names found the same way. The map is created lazily and shared by every
 * object bound to this Router.
 */
package com.obranor.engine.base.classes;

import com.obranor.engine.base.annotations.Route;
import com.obranor.engine.base.interfaces.IRoute;
import com.obranor.engine.utils.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Router extends BaseObject {
    /**
     * Stays null until the first bind or unbind, which is why route checks for null instead of
     * calling getRouteMap.
     */
    private Map<String, IRoute> _routeMap;

    private Map<String, IRoute> getRouteMap() {
        if (_routeMap == null) {
            _routeMap = new HashMap<>();
        }

        return _routeMap;
    }

    public Router bind(Object object) {
        Class<?> cls = object.getClass();
        // Declared methods include private ones but not inherited ones.
        Method[] methods = cls.getDeclaredMethods();

        bindRoute(object, methods);

        return this;
    }

    public Router bindDeep(Object object) {
        Class<?> cls = object.getClass();
        // getMethods returns only public methods, inherited ones included.
        Method[] methods = cls.getMethods();

        bindRoute(object, methods);

        return this;
    }

    private void bindRoute(final Object object, Method[] methods) {
        Map<String, IRoute> routeMap = getRouteMap();

        for (final Method method : methods) {
            Route routeAttribute = method.getAnnotation(Route.class);
            if (routeAttribute == null) {
                continue;
            }

            String routeName = routeAttribute.value();
            // An empty route value is skipped rather than registered.
            if (StringUtil.isNullOrEmpty(routeName)) {
                continue;
            }

            // Binding the same object twice also throws here. Routes registered earlier in this
            // loop stay in the map.
            if (routeMap.containsKey(routeName)) {
                throw new UnsupportedOperationException(String.format("Route : %s from class: %s had been binded!!", method.getName(), object.getClass().getName()));
            } else {
                // Needed so that private route methods can be invoked.
                method.setAccessible(true);
                IRoute routeImpl = new IRoute() {
                    @Override
                    public void route(Object... args) {
                        try {
                            // args become the method's parameters. A count or type mismatch raises
                            // IllegalArgumentException, which is not caught here and reaches the
                            // caller of route. An exception thrown by the handler arrives wrapped
                            // in InvocationTargetException and is only printed; any return value
                            // is discarded.
                            method.invoke(object, args);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                };

                routeMap.put(routeName, routeImpl);
            }
        }
    }

    public Router unbindDeep(Object object) {
        Class<?> cls = object.getClass();
        Method[] methods = cls.getMethods();

        unbindRoute(object, methods);

        return this;
    }

    public Router unbind(Object object) {
        Class<?> cls = object.getClass();
        Method[] methods = cls.getDeclaredMethods();

        unbindRoute(object, methods);

        return this;
    }

    /**
     * Removal goes by name only, so it also removes a route of the same name that another object
     * registered.
     */
    private void unbindRoute(Object object, Method[] methods) {
        Map<String, IRoute> routeMap = getRouteMap();

        for (final Method method : methods) {
            Route routeAttribute = method.getAnnotation(Route.class);
            if (routeAttribute == null) {
                continue;
            }

            String routeName = routeAttribute.value();
            if (!StringUtil.isNullOrEmpty(routeName)) {
                routeMap.remove(routeName);
            }
        }
    }

    /**
     * An unknown name, or a Router with nothing bound yet, does nothing.
     */
    public void route(String routeName, Object... args) {
        if (_routeMap == null) {
            return;
        }

        IRoute route = _routeMap.get(routeName);
        if (route != null) {
            route.route(args);
        }
    }
}
