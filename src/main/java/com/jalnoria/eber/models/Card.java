package com.jalnoria.eber.models;

/**
 * One saved payment card, as the card list and add-card replies give it.
 */
public class Card {
	/**
	 * All fields are kept as the reply gives them; nothing is parsed or checked here.
	 */
	private String cardId;
	private String cardType;
	/**
	 * Kept as a string, so leading zeros such as "0421" survive.
	 */
	private String lastFour;
	private String createdAt;
	private String updatedAt;
	private String paymentToken;
	private String customerId;
	/**
	 * 1 for the default card, 0 otherwise, as the server sends it.
	 */
	private int isDefault;

	/**
	 * @param cardId
	 *            the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * @param cardType
	 *            the cardType to set
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * @param lastFour
	 *            the lastFour to set
	 */
	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}

	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @param updatedAt
	 *            the updatedAt to set
	 */
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	/**
	 * @param paymentToken
	 *            the paymentToken to set
	 */
	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	/**
	 * @param customerId
	 *            the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * @param isDefault
	 *            the isDefault to set
	 */
	public void setIsDefault(int isDefault) {
		// No check limits the value to 0 or 1.
		this.isDefault = isDefault;
	}
}
