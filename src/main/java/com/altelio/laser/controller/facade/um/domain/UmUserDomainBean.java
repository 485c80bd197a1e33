/*
 * Carries one user's account fields and userinfo fields in a single flat bean, plus three nested
 * lists, for exchange with the um back end. Plain fields sit beside userinfo-prefixed ones, so
 * similar values appear twice, such as dataState and userinfoDataState, or userPhone and
 * userinfoPhone. The bean never keeps such pairs in step. Every field is null until set, and the
 * accessors store and return values and list references as given, with no checks or copies.
 */
package com.altelio.laser.controller.facade.um.domain;

import java.util.List;

import com.altelio.laser.controller.facade.tm.domain.TmProappEnvReDomain;

/**
 * User data exchanged with the um back end.
 */
public class UmUserDomainBean {

	/**
	 * Boxed Integer that stays null until a value is set, apart from the String userCode. Compare
	 * two ids with equals, since == on Integer compares references.
	 */
	private Integer userId;

	private String userCode;

	/**
	 * Kept apart from userinfoDataState. Read the one that belongs to the record in question;
	 * unboxing either while null throws.
	 */
	private Integer dataState;

	/**
	 * Area, city and province each come as a code and name pair. Nothing here checks that a name
	 * matches its code.
	 */
	private String areaCode;

	private String areaName;

	private String cityCode;

	private String cityName;

	/**
	 * A bare code separate from userCode, userinfoCode and the other code fields; nothing in the
	 * bean links them.
	 */
	private String code;

	/**
	 * Has the same name as the field in CompanyInfoDomain, so a copy by property name between the
	 * two carries it across.
	 */
	private String companyAddress;

	/**
	 * companyCode and departCode use the same names as the arguments of
	 * OrgCompanyServiceRepository.getCompanyByCode and OrgDepartServiceRepository.getDepartByCode.
	 * Pair them with tenantCode when looking up the user's company or department.
	 */
	private String companyCode;

	private String departCode;

	private String provinceCode;

	private String provinceName;

	/**
	 * A single String, so the bean holds at most one role code per user.
	 */
	private String roleCode;

	/**
	 * The tenant key that the repositories' single-record reads pass beside each code.
	 */
	private String tenantCode;

	/**
	 * Each TmProappEnvReDomain holds a proapp code with its env domain and tginfo exchange URL.
	 * The setter keeps the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private List<TmProappEnvReDomain> tmProappEnvList;

	/**
	 * Held by reference like tmProappEnvList. It may be null as well as empty, so loops over it
	 * need a null check first.
	 */
	private List<UmUserinfoQuaDomain> umUserinfoQuaDomainList;

	/**
	 * Also held by reference and may be null. Nothing here ties its items to the other two lists.
	 */
	private List<UmUserinfoapplyDomain> umUserinfoapplyDomainList;

	/**
	 * Spelled userEmial, as in PersonalInfoBean, so name-based copies between the two line up. It
	 * is kept apart from userinfoEmail.
	 */
	private String userEmial;

	/**
	 * userName, userNickname and userRelname are three independent Strings; setting one never
	 * fills the others.
	 */
	private String userName;

	private String userNickname;

	private String userPcode;

	/**
	 * userPhone and userTel are separate fields, and both are separate from userinfoPhone and
	 * userinfoConPhone.
	 */
	private String userPhone;

	private String userRelname;

	private String userTel;

	/**
	 * Boxed Integer, distinct from userinfoType. Null until set, so unboxing it throws.
	 */
	private Integer userType;

	/**
	 * The cert fields come as userinfoCertNo with userinfoCertUrl, then userinfoCert1Url,
	 * userinfoCert2No with userinfoCert2Url, and userinfoCert3Url. Only the first and second sets
	 * have a number field.
	 */
	private String userinfoCert1Url;

	private String userinfoCert2No;

	private String userinfoCert2Url;

	private String userinfoCert3Url;

	/**
	 * Has the same name as the field in PersonalInfoBean, so a copy by property name fills it
	 * there.
	 */
	private String userinfoCertNo;

	private String userinfoCertUrl;

	/**
	 * userinfoChannelcode and userinfoChannelname form one code and name pair.
	 * userinfoDischannelcode and userinfoDiscode below are separate fields and not derived from
	 * it.
	 */
	private String userinfoChannelcode;

	private String userinfoChannelname;

	/**
	 * Shares its name with fields in UmGroupListDomain and CtCustrelEmpReDomain, so records can be
	 * matched on it.
	 */
	private String userinfoCode;

	private String userinfoCoid;

	/**
	 * Has the same name as the field in UmGroupListDomain, so a copy by name into a group row
	 * carries it.
	 */
	private String userinfoCompname;

	private String userinfoConPhone;

	private String userinfoCorp;

	/**
	 * Boxed, and kept apart from dataState; unboxing it while null throws.
	 */
	private Integer userinfoDataState;

	private String userinfoDischannelcode;

	private String userinfoDiscode;

	private String userinfoEmail;

	/**
	 * userinfoOpcode and userinfoOpcode1 are two distinct fields. Each setter touches only its own
	 * field.
	 */
	private String userinfoOpcode;

	private String userinfoOpcode1;

	/**
	 * A code and name pair, with no check that the two match.
	 */
	private String userinfoParentCode;

	private String userinfoParentName;

	private String userinfoPhone;

	/**
	 * A single String kept apart from umUserinfoQuaDomainList. The bean never derives one from the
	 * other.
	 */
	private String userinfoQuality;

	private String userinfoTaun;

	/**
	 * Boxed Integer with the same name and type as the field in UmGroupListDomain. Use equals to
	 * compare two values.
	 */
	private Integer userinfoType;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public Integer getDataState() {
		return dataState;
	}

	public void setDataState(Integer dataState) {
		this.dataState = dataState;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getDepartCode() {
		return departCode;
	}

	public void setDepartCode(String departCode) {
		this.departCode = departCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public List<TmProappEnvReDomain> getTmProappEnvList() {
		return tmProappEnvList;
	}

	public void setTmProappEnvList(List<TmProappEnvReDomain> tmProappEnvList) {
		this.tmProappEnvList = tmProappEnvList;
	}

	public List<UmUserinfoQuaDomain> getUmUserinfoQuaDomainList() {
		return umUserinfoQuaDomainList;
	}

	public void setUmUserinfoQuaDomainList(List<UmUserinfoQuaDomain> umUserinfoQuaDomainList) {
		this.umUserinfoQuaDomainList = umUserinfoQuaDomainList;
	}

	public List<UmUserinfoapplyDomain> getUmUserinfoapplyDomainList() {
		return umUserinfoapplyDomainList;
	}

	public void setUmUserinfoapplyDomainList(List<UmUserinfoapplyDomain> umUserinfoapplyDomainList) {
		this.umUserinfoapplyDomainList = umUserinfoapplyDomainList;
	}

	public String getUserEmial() {
		return userEmial;
	}

	public void setUserEmial(String userEmial) {
		this.userEmial = userEmial;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserPcode() {
		return userPcode;
	}

	public void setUserPcode(String userPcode) {
		this.userPcode = userPcode;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserRelname() {
		return userRelname;
	}

	public void setUserRelname(String userRelname) {
		this.userRelname = userRelname;
	}

	public String getUserTel() {
		return userTel;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getUserinfoCert1Url() {
		return userinfoCert1Url;
	}

	public void setUserinfoCert1Url(String userinfoCert1Url) {
		this.userinfoCert1Url = userinfoCert1Url;
	}

	public String getUserinfoCert2No() {
		return userinfoCert2No;
	}

	public void setUserinfoCert2No(String userinfoCert2No) {
		this.userinfoCert2No = userinfoCert2No;
	}

	public String getUserinfoCert2Url() {
		return userinfoCert2Url;
	}

	public void setUserinfoCert2Url(String userinfoCert2Url) {
		this.userinfoCert2Url = userinfoCert2Url;
	}

	public String getUserinfoCert3Url() {
		return userinfoCert3Url;
	}

	public void setUserinfoCert3Url(String userinfoCert3Url) {
		this.userinfoCert3Url = userinfoCert3Url;
	}

	public String getUserinfoCertNo() {
		return userinfoCertNo;
	}

	public void setUserinfoCertNo(String userinfoCertNo) {
		this.userinfoCertNo = userinfoCertNo;
	}

	public String getUserinfoCertUrl() {
		return userinfoCertUrl;
	}

	public void setUserinfoCertUrl(String userinfoCertUrl) {
		this.userinfoCertUrl = userinfoCertUrl;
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

	public String getUserinfoCode() {
		return userinfoCode;
	}

	public void setUserinfoCode(String userinfoCode) {
		this.userinfoCode = userinfoCode;
	}

	public String getUserinfoCoid() {
		return userinfoCoid;
	}

	public void setUserinfoCoid(String userinfoCoid) {
		this.userinfoCoid = userinfoCoid;
	}

	public String getUserinfoCompname() {
		return userinfoCompname;
	}

	public void setUserinfoCompname(String userinfoCompname) {
		this.userinfoCompname = userinfoCompname;
	}

	public String getUserinfoConPhone() {
		return userinfoConPhone;
	}

	public void setUserinfoConPhone(String userinfoConPhone) {
		this.userinfoConPhone = userinfoConPhone;
	}

	public String getUserinfoCorp() {
		return userinfoCorp;
	}

	public void setUserinfoCorp(String userinfoCorp) {
		this.userinfoCorp = userinfoCorp;
	}

	public Integer getUserinfoDataState() {
		return userinfoDataState;
	}

	public void setUserinfoDataState(Integer userinfoDataState) {
		this.userinfoDataState = userinfoDataState;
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

	public String getUserinfoEmail() {
		return userinfoEmail;
	}

	public void setUserinfoEmail(String userinfoEmail) {
		this.userinfoEmail = userinfoEmail;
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

	public String getUserinfoParentCode() {
		return userinfoParentCode;
	}

	public void setUserinfoParentCode(String userinfoParentCode) {
		this.userinfoParentCode = userinfoParentCode;
	}

	public String getUserinfoParentName() {
		return userinfoParentName;
	}

	public void setUserinfoParentName(String userinfoParentName) {
		this.userinfoParentName = userinfoParentName;
	}

	public String getUserinfoPhone() {
		return userinfoPhone;
	}

	public void setUserinfoPhone(String userinfoPhone) {
		this.userinfoPhone = userinfoPhone;
	}

	public String getUserinfoQuality() {
		return userinfoQuality;
	}

	public void setUserinfoQuality(String userinfoQuality) {
		this.userinfoQuality = userinfoQuality;
	}

	public String getUserinfoTaun() {
		return userinfoTaun;
	}

	public void setUserinfoTaun(String userinfoTaun) {
		this.userinfoTaun = userinfoTaun;
	}

	public Integer getUserinfoType() {
		return userinfoType;
	}

	public void setUserinfoType(Integer userinfoType) {
		this.userinfoType = userinfoType;
	}
}
