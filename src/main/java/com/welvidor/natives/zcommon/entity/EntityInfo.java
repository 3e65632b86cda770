/*
 * Empty Serializable base whose fixed serialVersionUID keeps the base class descriptor stable
 * across builds.
 */
package com.welvidor.natives.zcommon.entity;

import java.io.Serializable;

/**
 * Base of the items that the module's list adapters show.
 */
public class EntityInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
