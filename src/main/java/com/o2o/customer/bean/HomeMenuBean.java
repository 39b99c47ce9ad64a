/*
 * Serializable menu entry as sent by the server, carrying id, name, parent id, province, level,
 * status and sort order. Identity rests on id alone: equals and hashCode both read only id, so two
 * entries with the same id are equal in sets and maps whatever their other fields hold.
 */
package com.o2o.customer.bean;

import java.io.Serializable;

/**
 * 菜单相关服务器对应实体
 *
 */
public class HomeMenuBean implements Serializable {
	private static final long serialVersionUID = -6370543629557100052L;
	private Integer id;
	private String NAME;
	/**
	 * Boxed, so it may be null when no parent value was set.
	 */
	private Integer parent_id;
	private String provinceId;
	private Integer LEVEL;
	private Integer STATUS;
	private Integer sort;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		this.NAME = nAME;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getLEVEL() {
		return LEVEL;
	}

	public void setLEVEL(Integer lEVEL) {
		this.LEVEL = lEVEL;
	}

	public Integer getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(Integer sTATUS) {
		this.STATUS = sTATUS;
	}

	public Integer getParent_id() {
		return parent_id;
	}

	public void setParent_id(Integer parent_id) {
		this.parent_id = parent_id;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	// 子类是否同重写这两个方法，取决于其能否将子类中所有add到同一个set中的对象都视为same。不能忽略他们的子类，也不能添加特殊的域。
			@Override
			public int hashCode() {
				// The hash uses only id, matching equals. A null id hashes to 31 (31*1+0), so
				// every entry without an id lands in one bucket.
				final int prime = 31;
				int result = 1;
				result = prime * result + ((id == null) ? 0 : id.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				// This compares exact classes rather than using instanceof, so a subclass instance
				// never equals a HomeMenuBean with the same id.
				if (getClass() != obj.getClass())
					return false;
				HomeMenuBean other = (HomeMenuBean) obj;
				// Two null ids count as equal, so entries without an id collapse to a single
				// element in a HashSet.
				if (id == null) {
					if (other.id != null)
						return false;
				} else if (!id.equals(other.id))
					return false;
				return true;
				
				
				
			}
	
	
}
