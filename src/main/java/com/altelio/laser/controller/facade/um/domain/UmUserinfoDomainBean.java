/*
 * Extends the base userinfo record with company, employee, tenant, channel, province, email and
 * address fields among others, each kept in a private field behind a plain getter and setter.
 * UmUserinfoReDomainBean builds on this class in turn, so every field here is also part of that
 * type. No accessor validates or converts: a setter stores the passed value, and the matching
 * getter returns that same value, or null if it was never set. The one nested collection is
 * umUserinfoQuaDomainList, which ties this record to UmUserinfoQuaReDomain entries.
 */
package com.altelio.laser.controller.facade.um.domain;

import java.util.Date;
import java.util.List;

/**
 * Userinfo data exchanged with the um back end.
 */
public class UmUserinfoDomainBean extends UmUserinfoDomain {

	private String companyCode;

	private String companyShortname;

	private String employeeCode;

	private String employeeName;

	private Integer partnerType;

	private String qualityQtypeCode;

	private String qualityQtypeName;

	/**
	 * tenantCode is declared here, not on UmUserinfoDomain, so code holding a plain
	 * UmUserinfoDomain or UmUserinfoReDomain cannot read a tenant from it.
	 */
	private String tenantCode;

	/**
	 * The setter keeps the caller's list reference rather than a copy, so later changes to that
	 * list, by the caller or by anyone holding the getter's result, show up here. Null is accepted
	 * and returned as is, so check for null before iterating.
	 */
	private List<UmUserinfoQuaReDomain> umUserinfoQuaDomainList;

	private String userCode;

	private String userinfoCert1No;

	private String userinfoCert2Url;

	/**
	 * userinfoChannelcode and userinfoChannelname are stored independently; setting the code does
	 * not look up or change the name.
	 */
	private String userinfoChannelcode;

	private String userinfoChannelname;

	private String userinfoCon;

	private String userinfoConQq;

	private String userinfoCorp;

	private String userinfoDischannelcode;

	private String userinfoDiscode;

	private Date userinfoEdate;

	/**
	 * Integer, so an unset value is null, and unboxing it for an int comparison throws
	 * NullPointerException.
	 */
	private Integer userinfoFeestatus;

	private String userinfoOpcode;

	/**
	 * A field separate from userinfoOpcode and userinfoOpcode2; setting one never updates the
	 * others.
	 */
	private String userinfoOpcode1;

	private String userinfoOpcode2;

	/**
	 * Only a code is stored here; UmUserinfoReDomainBean adds userinfoParentName and
	 * userinfoParentDomain, and no accessor keeps the three in step, so each must be set on its
	 * own.
	 */
	private String userinfoParentCode;

	private String userinfoQuality;

	private String userinfoTel;

	/**
	 * Independent of userinfoCert1No; setting either leaves the other unchanged.
	 */
	private String userinfoCertNo;

	private String userinfoTaun;

	/**
	 * provinceCode lives here while cityCode, cityName and areaCode are added only by
	 * UmUserinfoReDomainBean, so code that needs all of them must work with that subclass.
	 */
	private String provinceCode;

	private String userinfoEmail;

	private String companyAddress;

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyShortname() {
		return companyShortname;
	}

	public void setCompanyShortname(String companyShortname) {
		this.companyShortname = companyShortname;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public Integer getPartnerType() {
		return partnerType;
	}

	public void setPartnerType(Integer partnerType) {
		this.partnerType = partnerType;
	}

	public String getQualityQtypeCode() {
		return qualityQtypeCode;
	}

	public void setQualityQtypeCode(String qualityQtypeCode) {
		this.qualityQtypeCode = qualityQtypeCode;
	}

	public String getQualityQtypeName() {
		return qualityQtypeName;
	}

	public void setQualityQtypeName(String qualityQtypeName) {
		this.qualityQtypeName = qualityQtypeName;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public List<UmUserinfoQuaReDomain> getUmUserinfoQuaDomainList() {
		return umUserinfoQuaDomainList;
	}

	public void setUmUserinfoQuaDomainList(List<UmUserinfoQuaReDomain> umUserinfoQuaDomainList) {
		this.umUserinfoQuaDomainList = umUserinfoQuaDomainList;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserinfoCert1No() {
		return userinfoCert1No;
	}

	public void setUserinfoCert1No(String userinfoCert1No) {
		this.userinfoCert1No = userinfoCert1No;
	}

	public String getUserinfoCert2Url() {
		return userinfoCert2Url;
	}

	public void setUserinfoCert2Url(String userinfoCert2Url) {
		this.userinfoCert2Url = userinfoCert2Url;
	}

	public String getUserinfoChannelcode() {
		return userinfoChannelcode;
	}

	public void setUserinfoChannelcode(String userinfoChannelcode) {
		this.userinfoChannelcode = userinfoChannelcode;
	}

	public String getUserinfoChannelname() {
		return userinfoChannelname;
	}

	public void setUserinfoChannelname(String userinfoChannelname) {
		this.userinfoChannelname = userinfoChannelname;
	}

	public String getUserinfoCon() {
		return userinfoCon;
	}

	public void setUserinfoCon(String userinfoCon) {
		this.userinfoCon = userinfoCon;
	}

	public String getUserinfoConQq() {
		return userinfoConQq;
	}

	public void setUserinfoConQq(String userinfoConQq) {
		this.userinfoConQq = userinfoConQq;
	}

	public String getUserinfoCorp() {
		return userinfoCorp;
	}

	public void setUserinfoCorp(String userinfoCorp) {
		this.userinfoCorp = userinfoCorp;
	}

	public String getUserinfoDischannelcode() {
		return userinfoDischannelcode;
	}

	public void setUserinfoDischannelcode(String userinfoDischannelcode) {
		this.userinfoDischannelcode = userinfoDischannelcode;
	}

	public String getUserinfoDiscode() {
		return userinfoDiscode;
	}

	public void setUserinfoDiscode(String userinfoDiscode) {
		this.userinfoDiscode = userinfoDiscode;
	}

	public Date getUserinfoEdate() {
		return userinfoEdate;
	}

	/**
	 * java.util.Date is mutable and this setter keeps the caller's instance, so changing that Date
	 * after setting it also changes this field.
	 */
	public void setUserinfoEdate(Date userinfoEdate) {
		this.userinfoEdate = userinfoEdate;
	}

	public Integer getUserinfoFeestatus() {
		return userinfoFeestatus;
	}

	public void setUserinfoFeestatus(Integer userinfoFeestatus) {
		this.userinfoFeestatus = userinfoFeestatus;
	}

	public String getUserinfoOpcode() {
		return userinfoOpcode;
	}

	public void setUserinfoOpcode(String userinfoOpcode) {
		this.userinfoOpcode = userinfoOpcode;
	}

	public String getUserinfoOpcode1() {
		return userinfoOpcode1;
	}

	public void setUserinfoOpcode1(String userinfoOpcode1) {
		this.userinfoOpcode1 = userinfoOpcode1;
	}

	public String getUserinfoOpcode2() {
		return userinfoOpcode2;
	}

	public void setUserinfoOpcode2(String userinfoOpcode2) {
		this.userinfoOpcode2 = userinfoOpcode2;
	}

	public String getUserinfoParentCode() {
		return userinfoParentCode;
	}

	public void setUserinfoParentCode(String userinfoParentCode) {
		this.userinfoParentCode = userinfoParentCode;
	}

	public String getUserinfoQuality() {
		return userinfoQuality;
	}

	public void setUserinfoQuality(String userinfoQuality) {
		this.userinfoQuality = userinfoQuality;
	}

	public String getUserinfoTel() {
		return userinfoTel;
	}

	public void setUserinfoTel(String userinfoTel) {
		this.userinfoTel = userinfoTel;
	}

	public String getUserinfoCertNo() {
		return userinfoCertNo;
	}

	public void setUserinfoCertNo(String userinfoCertNo) {
		this.userinfoCertNo = userinfoCertNo;
	}

	public String getUserinfoTaun() {
		return userinfoTaun;
	}

	public void setUserinfoTaun(String userinfoTaun) {
		this.userinfoTaun = userinfoTaun;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getUserinfoEmail() {
		return userinfoEmail;
	}

	public void setUserinfoEmail(String userinfoEmail) {
		this.userinfoEmail = userinfoEmail;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
}
