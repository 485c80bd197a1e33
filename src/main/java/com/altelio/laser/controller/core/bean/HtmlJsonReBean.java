package com.altelio.laser.controller.core.bean;

/**
 * The JSON answer of a write: "success" with an optional data object, or an error code with its message.
 */
public class HtmlJsonReBean {

	public static final String SUCCESS = "success";

	public static final String ERRORCODE = "error";

	/**
	 * Defaults to SUCCESS, so the no-argument and data constructors report success. Only the
	 * two-string constructor or the setter changes it.
	 */
	private String sysRecode = SUCCESS;

	private String msg;

	private Object dataObj;

	public HtmlJsonReBean() {
	}

	public HtmlJsonReBean(Object dataObj) {
		this.dataObj = dataObj;
	}

	public HtmlJsonReBean(String sysRecode, String msg) {
		this.sysRecode = sysRecode;
		this.msg = msg;
	}

	public boolean isSuccess() {
		// The constant is on the left, so a null sysRecode gives false instead of throwing.
		return SUCCESS.equals(sysRecode);
	}

	public String getSysRecode() {
		return sysRecode;
	}

	public void setSysRecode(String sysRecode) {
		this.sysRecode = sysRecode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object dataObj) {
		this.dataObj = dataObj;
	}
}
