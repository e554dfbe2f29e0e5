package com.solvetra.model;

import java.io.Serializable;

/**
 * 妙友筛选条件
 */
public class FilterCondition implements Serializable {
	private static final long serialVersionUID = 1L;


}
