package com.solvetra.model;

import java.io.Serializable;

/**
 * 优惠券类型
 */
public class CouponType implements Serializable {
	private static final long serialVersionUID = 1L;


}
