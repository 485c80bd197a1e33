package com.altelio.laser.controller.common.enumc;

/**
 * Member qualities: the code a member's quality is stored and queried under, and its name.
 */
public enum MemQua {

	/**
	 * The first argument is the code and the second the name. Codes need not match the constant,
	 * e.g. DES is "designer".
	 */
	DEALER("dealer", "经销商"), DES("designer", "设计师"), PRO("producer", "制作人"), DIS("dis", "分销员"),
	EMP("emp", "员工"), GROUP("group", "团长"), MERCHANT("merchant", "商家"), RETAILER("retailer", "分销企业"),
	SERVICE("service", "服务商"), SHOP("shop", "店铺"), STORE("store", "门店"), SUPPLIER("supplier", "供应商");

	private final String code;

	private final String name;

	MemQua(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
