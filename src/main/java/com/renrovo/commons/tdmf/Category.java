/*
 * Serializable category whose equality and hash depend only on ID. Two categories with the same ID
 * but different Description are equal.
 */
package com.renrovo.commons.tdmf;

import java.io.Serializable;

/**
 * This is a category class
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 7341391565882860351L;
	
	public static final Category empty = new Category();

	/**
	 * Category unique identifier
	 */
	public String ID = "";
	
	/**
	 * Category description
	 */
	public String Description = "";

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a Category.
		if (Category.class != obj.getClass())
			return false;
		Category other = (Category) obj;
		if (ID == null) {
			if (other.ID != null)
				return false;
		} else if (!ID.equals(other.ID))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null ID contributes 0, giving a hash of 31. Otherwise the hash is 31 + ID.hashCode().
		result = prime * result + ((ID == null) ? 0 : ID.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		return "Category [Description=" + Description + "]";
	}

	
}
