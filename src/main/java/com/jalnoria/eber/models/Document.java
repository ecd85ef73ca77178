package com.jalnoria.eber.models;

/**
 * Plain holder for one document entry; no field is validated or defaulted beyond the Java zero
 * values.
 */
public class Document {
	private String documentId;
	private String documentImage;
	/**
	 * Kept as an int rather than a boolean, so callers compare it against numeric values and it
	 * starts at 0.
	 */
	private int isUploaded;
	private String name;
	/**
	 * The boolean getters are named isUniqueCode and isExpiredDate while the setters are
	 * setIsUniqueCode and setIsExpiredDate, so bean tools that pair get and set by name will not
	 * see them as one property.
	 */
	private boolean isUniqueCode;
	private boolean isExpiredDate;
	/**
	 * Held as a String; no date parsing or format check happens in this class.
	 */
	private String expireDate;
	private String idNumber;
	/**
	 * Numeric field left at 0 until set; this class gives its values no fixed meaning.
	 */
	private int option;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the documentId
	 */
	public String getDocumentId() {
		return documentId;
	}

	/**
	 * @param documentId
	 *            the documentId to set
	 */
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	/**
	 * @return the documentImage
	 */
	public String getDocumentImage() {
		return documentImage;
	}

	/**
	 * @param documentImage
	 *            the documentImage to set
	 */
	public void setDocumentImage(String documentImage) {
		this.documentImage = documentImage;
	}

	/**
	 * @return the isUploaded
	 */
	public int getIsUploaded() {
		return isUploaded;
	}

	/**
	 * @param isUploaded
	 *            the isUploaded to set
	 */
	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * @return the isUniqueCode
	 */
	public boolean isUniqueCode() {
		return isUniqueCode;
	}

	/**
	 * @param isUniqueCode
	 *            the isUniqueCode to set
	 */
	public void setIsUniqueCode(boolean isUniqueCode) {
		this.isUniqueCode = isUniqueCode;
	}

	/**
	 * @return the isExpiredDate
	 */
	public boolean isExpiredDate() {
		return isExpiredDate;
	}

	/**
	 * @param isExpiredDate
	 *            the isExpiredDate to set
	 */
	public void setIsExpiredDate(boolean isExpiredDate) {
		this.isExpiredDate = isExpiredDate;
	}

	/**
	 * @return the expireDate
	 */
	public String getExpireDate() {
		return expireDate;
	}

	/**
	 * @param expireDate
	 *            the expireDate to set
	 */
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * @return the idNumber
	 */
	public String getIdNumber() {
		return idNumber;
	}

	/**
	 * @param idNumber
	 *            the idNumber to set
	 */
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}

	/**
	 * @param option
	 *            the option to set
	 */
	public void setOption(int option) {
		this.option = option;
	}

}
