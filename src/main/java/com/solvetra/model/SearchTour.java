/*
 * Serializable class with no fields beyond its serialVersionUID and no behaviour.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 搜索结伴
 */
public class SearchTour implements Serializable {
	private static final long serialVersionUID = 1L;


}
