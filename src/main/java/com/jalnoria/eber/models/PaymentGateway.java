package com.jalnoria.eber.models;

/**
 * One payment gateway that a city offers.
 */
public class PaymentGateway {
	/**
	 * A primitive, so an id that was never set reads as 0.
	 */
	private int id;
	private String paymentName;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param paymentName
	 *            the paymentName to set
	 */
	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}
}
