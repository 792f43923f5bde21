/*
 * Keeps a registry of modules by name and drives their lifecycle. ModuleMetaCollections are loaded
 * first. Preloaded entries are built and created at once; the others are built on their first
 * wake-up, from a Class or a class-name string through Reflection. The isInit, isAwake and
 * isWakeUp flags on each ModuleMeta record which callbacks have run, so onCreate and onAwake fire
 * once per instance while onWakeUp fires on every wake. Destroying clears the flags and drops the
 * instance, so a later wake-up builds a new one.
 */
package com.obranor.engine.modules.module;

import com.obranor.engine.base.classes.Logger;
import com.obranor.engine.base.classes.Session;
import com.obranor.engine.base.interfaces.IManager;
import com.obranor.engine.utils.Reflection;

import java.util.HashMap;
import java.util.List;

public class Module implements IManager {
    /**
     * Keyed by ModuleMeta.name; a later meta with the same name replaces the earlier one.
     */
    HashMap<String, ModuleMeta> moduleMetaMap = new HashMap<>();
    private Logger logger = new Logger(Module.class);
    public Module(){

    }

    /**
     * The named class is instantiated, and anything that is not a ModuleMetaCollection is ignored
     * without a log.
     */
    public Module loadModuleMetaCollection(String collectionName){
        Object loader =Reflection.newInstance(collectionName);
        if(loader instanceof ModuleMetaCollection){
            loadModuleMetaCollection((ModuleMetaCollection) loader);
        }
        return this;
    }

    public Module loadModuleMetaCollection(Class<?> clazz) {
        Object loader =Reflection.createInstance(clazz);
        if(loader instanceof ModuleMetaCollection){
            loadModuleMetaCollection((ModuleMetaCollection) loader);
        }
        return this;
    }

    public Module loadModuleMetaCollection(ModuleMetaCollection collection) {
        if (collection != null) {
            // onload runs first so the subclass can fill its meta list before it is read.
            collection.onload();
            List<ModuleMeta> list = collection.getMetaList();
            for (ModuleMeta model : list) {
                // An entry that was given a ready IModule skips instantiation but still gets
                // onCreate here.
                if (model.preload) {
                    if (model.module == null) {
                        if (model.classSrc != null)
                            model.module = (IModule) Reflection.instantiateInstance(model.classSrc);
                        else model.module = (IModule) Reflection.createInstance(model.classPackage);
                    }
                    model.module.onCreate();
                    model.isInit = true;
                }
                // Every entry is registered, whether preloaded or not.
                moduleMetaMap.put(model.name, model);
            }
        }
        return this;
    }

    /**
     * Steps run in this order: build the instance if absent, onCreate once, onAwake once, then
     * onWakeUp on every call, even if the module is already woken. Unknown names are only logged.
     */
    public synchronized void wakeUpModule(String name, Session param) {
        ModuleMeta module = moduleMetaMap.get(name);
        if (module == null) {
            logger.eFormat("Module : %s is not exists!", name);
            return;
        }
        if (module.module == null) {
            if (module.classSrc != null)
                module.module = (IModule) Reflection.instantiateInstance(module.classSrc);
            else module.module = (IModule) Reflection.createInstance(module.classPackage);
        }
        if (!module.isInit) {
            module.module.onCreate();
            module.isInit = true;
        }
        if (!module.isAwake) {
            module.module.onAwake(param);
            module.isAwake = true;
        }
        module.isWakeUp = true;
        module.module.onWakeUp(param);
    }

    public synchronized void wakeUpModule(String name) {
        wakeUpModule(name,null);
    }

    public synchronized void sleepModule(String name, Session param) {
        ModuleMeta module = moduleMetaMap.get(name);
        if (module == null) {
            logger.eFormat("Module : %s is not exists!", name);
            return;
        }
        // Sleep needs a live, woken instance. isInit and isAwake stay set, so the next wake-up
        // calls only onWakeUp.
        if (module.module == null || !module.isWakeUp) {
            logger.eFormat("Module : %s is not wakeup!", name);
            return;
        }
        if (module.isWakeUp) {
            module.module.onSleep(param);
            module.isWakeUp = false;
        } else {
            logger.eFormat("Module : %s is not wakeup, do not sleep again!", name);
        }
    }

    /**
     * Routing needs only an instance, not the woken state, so a preloaded module that was never
     * woken can still take routes.
     */
    public synchronized void routeModule(String name, String route, Session param) {
        ModuleMeta module = moduleMetaMap.get(name);
        if (module == null) {
            logger.eFormat("Module : %s is not exists!", name);
            return;
        }
        if (module.module == null) {
            logger.eFormat("Module : %s is not init!", name);
            return;
        }
        module.module.onRoute(route, param);
    }

    public synchronized void destroyModule(String name, Session param) {
        ModuleMeta module = moduleMetaMap.get(name);
        if (module == null) {
            logger.eFormat("Module : %s is not exists!", name);
            return;
        }
        if (module.module == null) {
            logger.eFormat("Module : %s is not init!", name);
            return;
        }
        // With the flags cleared and the instance set to null, the next wakeUpModule rebuilds the
        // instance from classSrc or classPackage and reruns onCreate and onAwake.
        module.isWakeUp = false;
        module.isInit = false;
        module.isAwake = false;
        module.module.onDestroy(param);
        module.module = null;
    }

    /**
     * Only modules that are currently woken are destroyed; slept or never-woken modules keep their
     * flags and instance.
     */
    public synchronized void destroyAllWakeUpModules(Session param) {
        for (ModuleMeta module : moduleMetaMap.values()
             ) {
            if(module==null || !module.isWakeUp) continue;
            module.isWakeUp = false;
            module.isInit = false;
            module.isAwake = false;
            module.module.onDestroy(param);
            module.module = null;
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }

    @Override
    public void onDestroy() {

    }
}
