package com.solvetra.model;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;


}
