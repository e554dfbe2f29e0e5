/*
 * Declares only a serialVersionUID; instances carry no data or behaviour.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 短信密钥
 */
public class SmsKey implements Serializable {
	private static final long serialVersionUID = 1L;


}
