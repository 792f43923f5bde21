/*
 * Empty base class extended by Engine and Router; it adds no state.
 */
package com.obranor.engine.base.classes;

public class BaseObject {
}
