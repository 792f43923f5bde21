/*
 * Base class for module lists. A subclass implements onload to call addModuleMeta, and Module
 * reads getMetaList right after onload returns.
 */
package com.obranor.engine.modules.module;

import java.util.LinkedList;
import java.util.List;

public abstract class ModuleMetaCollection {
    private List<ModuleMeta> _metaList=new LinkedList<>();

    public abstract void onload();

    public List<ModuleMeta> getMetaList(){
        return _metaList;
    }

    /**
     * The overloads differ only in how the instance is obtained: from a class name, from a Class,
     * or from a ready IModule that Module will not instantiate.
     */
    public void addModuleMeta(String name,String classPackage,boolean preload){
        ModuleMeta entity=new ModuleMeta();
        entity.name=name;
        entity.classPackage=classPackage;
        entity.preload=preload;
        _metaList.add(entity);
    }

    public void addModuleMeta(String name, Class<?> classSrc,boolean preload){
        ModuleMeta entity=new ModuleMeta();
        entity.name=name;
        entity.classSrc=classSrc;
        entity.preload=preload;
        _metaList.add(entity);
    }

    public void addModuleMeta(String name, IModule module,boolean preload){
        ModuleMeta entity=new ModuleMeta();
        entity.name=name;
        entity.module=module;
        entity.preload=preload;
        _metaList.add(entity);
    }
}
