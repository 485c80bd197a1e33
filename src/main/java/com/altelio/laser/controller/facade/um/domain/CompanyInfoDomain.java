/*
 * Holds company registration, legal-person, bank and address values as Strings, with no parsing,
 * validation or defaults. Each field is null until set, so the receiver must handle missing
 * values.
 */
package com.altelio.laser.controller.facade.um.domain;

/**
 * The company info that the browser sends; the controller hands its values on to the um back end.
 */
public class CompanyInfoDomain {

	/**
	 * Kept as text, so an account number such as 0012 keeps its leading zeros, which a numeric
	 * type would drop.
	 */
	private String accountNo;

	private String authType;

	/**
	 * bankName, parentBankName and unionBank are three separate fields. Setting one never fills
	 * the others.
	 */
	private String bankName;

	private String businessLicense;

	private String city;

	/**
	 * Also a field of UmUserDomainBean under the same name, so a copy by property name carries it
	 * across.
	 */
	private String companyAddress;

	private String companyName;

	/**
	 * A String, not a date type, so no format is enforced here and any ordering by it is textual.
	 */
	private String identityEndDate;

	private String identityType;

	/**
	 * legalIds, legalName and legalPhone hold the legal person's values apart from the
	 * company-level telephone field.
	 */
	private String legalIds;

	private String legalName;

	private String legalPhone;

	/**
	 * organizationCode, taxRegister and uniCredit are three separate registration Strings. None is
	 * derived from another.
	 */
	private String organizationCode;

	private String parentBankName;

	/**
	 * province and city are free text, unlike the code and name pairs in UmUserDomainBean.
	 */
	private String province;

	private String taxRegister;

	/**
	 * Separate from legalPhone; the two can differ and are not compared here.
	 */
	private String telephone;

	private String uniCredit;

	private String unionBank;

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIdentityEndDate() {
		return identityEndDate;
	}

	public void setIdentityEndDate(String identityEndDate) {
		this.identityEndDate = identityEndDate;
	}

	public String getIdentityType() {
		return identityType;
	}

	public void setIdentityType(String identityType) {
		this.identityType = identityType;
	}

	public String getLegalIds() {
		return legalIds;
	}

	public void setLegalIds(String legalIds) {
		this.legalIds = legalIds;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public String getLegalPhone() {
		return legalPhone;
	}

	public void setLegalPhone(String legalPhone) {
		this.legalPhone = legalPhone;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getParentBankName() {
		return parentBankName;
	}

	public void setParentBankName(String parentBankName) {
		this.parentBankName = parentBankName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTaxRegister() {
		return taxRegister;
	}

	public void setTaxRegister(String taxRegister) {
		this.taxRegister = taxRegister;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getUniCredit() {
		return uniCredit;
	}

	public void setUniCredit(String uniCredit) {
		this.uniCredit = uniCredit;
	}

	public String getUnionBank() {
		return unionBank;
	}

	public void setUnionBank(String unionBank) {
		this.unionBank = unionBank;
	}
}
