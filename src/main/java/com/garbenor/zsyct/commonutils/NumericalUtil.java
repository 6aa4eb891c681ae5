/*
 * Each method parses both strings as exact decimals, computes exactly, and converts to double only
 * at the end. For example, mulStringToDouble("19.9","3") gives 59.7. Null or non-numeric input
 * throws.
 */
package com.garbenor.zsyct.commonutils;

import java.math.BigDecimal;

/**
 * 金额计算：以十进制文本计算，避免浮点误差（0.1+0.2=0.3）
 */
public class NumericalUtil {

	public static double addStringToDouble(String a, String b) {
		return new BigDecimal(a).add(new BigDecimal(b)).doubleValue();
	}

	public static double subStringToDouble(String a, String b) {
		return new BigDecimal(a).subtract(new BigDecimal(b)).doubleValue();
	}

	public static double mulStringToDouble(String a, String b) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).doubleValue();
	}
}
