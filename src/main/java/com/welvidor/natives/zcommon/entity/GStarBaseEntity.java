/*
 * Three protected string fields with no accessors, reachable only from subclasses and same-package
 * code.
 */
package com.welvidor.natives.zcommon.entity;

/**
 * The gift that a gift-star ranking is about; subclasses parcel these fields first.
 */
public class GStarBaseEntity {
	protected String giftSn;
	protected String giftName;
	protected String giftImg;
}
