/*
 * Three promotion kinds, DEFAULT, FEEDBACK and SUPPORT, with no behaviour attached.
 */
package com.soltador.promo.crosspromo;

public enum PromoKind { 
	DEFAULT, 
	FEEDBACK, 
	SUPPORT;
}
