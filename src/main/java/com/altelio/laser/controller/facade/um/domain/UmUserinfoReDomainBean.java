/*
 * Extends the userinfo bean with city, area and shop fields, audit-check strings, creation and
 * modification dates, several BigDecimal amounts and links to related beans, and defines the
 * natural order used when lists of these beans are sorted. Like its parents it stores whatever
 * setters receive and returns it from getters, so any field may be null. userinfoDomainBean and
 * userinfoParentDomain hold further UmUserinfoReDomainBean instances, so one record can nest
 * another. compareTo reads only sortMerchant and vdSum, so those two must be filled in before a
 * list is sorted for the order to mean anything.
 */
package com.altelio.laser.controller.facade.um.domain;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.altelio.laser.controller.facade.vd.domain.VdFaccountInfo;

/**
 * Userinfo data returned by the um back end.
 */
public class UmUserinfoReDomainBean extends UmUserinfoDomainBean implements Comparable<UmUserinfoReDomainBean> {

	/**
	 * addTo, addToStr, reduce and reduceStr are four separate BigDecimal fields; no setter derives
	 * one from another, so each must be set on its own.
	 */
	private BigDecimal addTo;

	private BigDecimal addToStr;

	private String areaCode;

	private String checkModifyAudit;

	private String checkRegisterAudit;

	private String cityCode;

	private String cityName;

	private Integer custrelId;

	private Date gmtCreate;

	private Date gmtModified;

	private String memo;

	private BigDecimal reduce;

	private BigDecimal reduceStr;

	private String shopName;

	/**
	 * Primary sort key in compareTo: a larger value sorts earlier, and null counts as 0, so an
	 * unset bean falls behind any positive value but ahead of negative ones.
	 */
	private Long sortMerchant;

	private UmUserDomainBean umUserDomainBean;

	private UmUserReDomainBean umUserReDomainBean;

	private UmUserinfoapplyReDomain umUserinfoapplyDomain;

	private List<UmUserinfoapplyDomain> umUserinfoapplyDomainList;

	private String userinfoCert1Url;

	private String userinfoCert2No;

	private String userinfoCertUrl;

	private String userinfoCoid;

	private String userinfoConPhone;

	/**
	 * Holds another bean of this same type; nothing here walks or checks the link, so code that
	 * follows nested or parent links must guard against null and against a bean that refers back
	 * to itself.
	 */
	private UmUserinfoReDomainBean userinfoDomainBean;

	private String userinfoLoginf;

	private Integer userinfoOrder;

	private UmUserinfoReDomainBean userinfoParentDomain;

	private String userinfoParentName;

	private Integer userinfoTestsync;

	private BigDecimal vdBasicSum;

	/**
	 * The setter keeps the caller's map reference, not a copy, so entries added or removed through
	 * either reference are seen by both; null is allowed.
	 */
	private Map<String, VdFaccountInfo> vdFaccountInfoMap;

	private BigDecimal vdFrozenSum;

	/**
	 * Secondary sort key in compareTo, read only when sortMerchant values tie; it is compared with
	 * BigDecimal.compareTo, so 10.0 and 10.00 count as equal even though BigDecimal.equals would
	 * not.
	 */
	private BigDecimal vdSum;

	private BigDecimal vdjifenSum;

	public BigDecimal getAddTo() {
		return addTo;
	}

	public void setAddTo(BigDecimal addTo) {
		this.addTo = addTo;
	}

	public BigDecimal getAddToStr() {
		return addToStr;
	}

	public void setAddToStr(BigDecimal addToStr) {
		this.addToStr = addToStr;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCheckModifyAudit() {
		return checkModifyAudit;
	}

	public void setCheckModifyAudit(String checkModifyAudit) {
		this.checkModifyAudit = checkModifyAudit;
	}

	public String getCheckRegisterAudit() {
		return checkRegisterAudit;
	}

	public void setCheckRegisterAudit(String checkRegisterAudit) {
		this.checkRegisterAudit = checkRegisterAudit;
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

	public Integer getCustrelId() {
		return custrelId;
	}

	public void setCustrelId(Integer custrelId) {
		this.custrelId = custrelId;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	/**
	 * Keeps the passed Date instance, which is mutable, so later changes to it by the caller alter
	 * this bean's value too.
	 */
	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public BigDecimal getReduce() {
		return reduce;
	}

	public void setReduce(BigDecimal reduce) {
		this.reduce = reduce;
	}

	public BigDecimal getReduceStr() {
		return reduceStr;
	}

	public void setReduceStr(BigDecimal reduceStr) {
		this.reduceStr = reduceStr;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Long getSortMerchant() {
		return sortMerchant;
	}

	public void setSortMerchant(Long sortMerchant) {
		this.sortMerchant = sortMerchant;
	}

	public UmUserDomainBean getUmUserDomainBean() {
		return umUserDomainBean;
	}

	public void setUmUserDomainBean(UmUserDomainBean umUserDomainBean) {
		this.umUserDomainBean = umUserDomainBean;
	}

	public UmUserReDomainBean getUmUserReDomainBean() {
		return umUserReDomainBean;
	}

	public void setUmUserReDomainBean(UmUserReDomainBean umUserReDomainBean) {
		this.umUserReDomainBean = umUserReDomainBean;
	}

	public UmUserinfoapplyReDomain getUmUserinfoapplyDomain() {
		return umUserinfoapplyDomain;
	}

	public void setUmUserinfoapplyDomain(UmUserinfoapplyReDomain umUserinfoapplyDomain) {
		this.umUserinfoapplyDomain = umUserinfoapplyDomain;
	}

	public List<UmUserinfoapplyDomain> getUmUserinfoapplyDomainList() {
		return umUserinfoapplyDomainList;
	}

	public void setUmUserinfoapplyDomainList(List<UmUserinfoapplyDomain> umUserinfoapplyDomainList) {
		this.umUserinfoapplyDomainList = umUserinfoapplyDomainList;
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

	public String getUserinfoCertUrl() {
		return userinfoCertUrl;
	}

	public void setUserinfoCertUrl(String userinfoCertUrl) {
		this.userinfoCertUrl = userinfoCertUrl;
	}

	public String getUserinfoCoid() {
		return userinfoCoid;
	}

	public void setUserinfoCoid(String userinfoCoid) {
		this.userinfoCoid = userinfoCoid;
	}

	public String getUserinfoConPhone() {
		return userinfoConPhone;
	}

	public void setUserinfoConPhone(String userinfoConPhone) {
		this.userinfoConPhone = userinfoConPhone;
	}

	public UmUserinfoReDomainBean getUserinfoDomainBean() {
		return userinfoDomainBean;
	}

	public void setUserinfoDomainBean(UmUserinfoReDomainBean userinfoDomainBean) {
		this.userinfoDomainBean = userinfoDomainBean;
	}

	public String getUserinfoLoginf() {
		return userinfoLoginf;
	}

	public void setUserinfoLoginf(String userinfoLoginf) {
		this.userinfoLoginf = userinfoLoginf;
	}

	public Integer getUserinfoOrder() {
		return userinfoOrder;
	}

	public void setUserinfoOrder(Integer userinfoOrder) {
		this.userinfoOrder = userinfoOrder;
	}

	public UmUserinfoReDomainBean getUserinfoParentDomain() {
		return userinfoParentDomain;
	}

	public void setUserinfoParentDomain(UmUserinfoReDomainBean userinfoParentDomain) {
		this.userinfoParentDomain = userinfoParentDomain;
	}

	public String getUserinfoParentName() {
		return userinfoParentName;
	}

	public void setUserinfoParentName(String userinfoParentName) {
		this.userinfoParentName = userinfoParentName;
	}

	public Integer getUserinfoTestsync() {
		return userinfoTestsync;
	}

	public void setUserinfoTestsync(Integer userinfoTestsync) {
		this.userinfoTestsync = userinfoTestsync;
	}

	public BigDecimal getVdBasicSum() {
		return vdBasicSum;
	}

	public void setVdBasicSum(BigDecimal vdBasicSum) {
		this.vdBasicSum = vdBasicSum;
	}

	public Map<String, VdFaccountInfo> getVdFaccountInfoMap() {
		return vdFaccountInfoMap;
	}

	public void setVdFaccountInfoMap(Map<String, VdFaccountInfo> vdFaccountInfoMap) {
		this.vdFaccountInfoMap = vdFaccountInfoMap;
	}

	public BigDecimal getVdFrozenSum() {
		return vdFrozenSum;
	}

	public void setVdFrozenSum(BigDecimal vdFrozenSum) {
		this.vdFrozenSum = vdFrozenSum;
	}

	public BigDecimal getVdSum() {
		return vdSum;
	}

	public void setVdSum(BigDecimal vdSum) {
		this.vdSum = vdSum;
	}

	public BigDecimal getVdjifenSum() {
		return vdjifenSum;
	}

	public void setVdjifenSum(BigDecimal vdjifenSum) {
		this.vdjifenSum = vdjifenSum;
	}

	/**
	 * Orders beans so that a sorted list shows the highest merchant ranking first
	 * ({@code sortMerchant}, set by the merchant list), then the largest account
	 * balance ({@code vdSum}, set by the account list); a missing value counts as zero.
	 */
	@Override
	public int compareTo(UmUserinfoReDomainBean other) {
		// The other bean's value comes first so a larger sortMerchant sorts earlier: with other at
		// 7 and this at 3, Long.compare(7, 3) returns 1 and this bean goes after other.
		// Long.compare avoids the overflow that subtracting far-apart long values could cause.
		// other must be non-null, or reading other.sortMerchant throws NullPointerException.
		int bySort = Long.compare(other.sortMerchant == null ? 0L : other.sortMerchant, sortMerchant == null ? 0L : sortMerchant);
		// Only a tie on sortMerchant, including both null, falls through to the vdSum comparison.
		if (bySort != 0) {
			return bySort;
		}
		BigDecimal mine = vdSum == null ? BigDecimal.ZERO : vdSum;
		// Again other before this for descending order: with this vdSum 10 and other vdSum 30,
		// 30.compareTo(10) is positive, so the bean holding 30 sorts first. Equal sortMerchant and
		// equal or both-null vdSum give 0, so a stable sort such as Collections.sort keeps those
		// beans in their original order.
		return (other.vdSum == null ? BigDecimal.ZERO : other.vdSum).compareTo(mine);
	}
}
