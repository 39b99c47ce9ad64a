package com.elrotro.kh.db.bean;

/**
 * One stored value: an entity id with its (encrypted) text.
 */
public class UnitBean {
	public int entityId;
	public String information;

	public UnitBean(int entityId, String information) {
		this.entityId = entityId;
		this.information = information;
	}
}
