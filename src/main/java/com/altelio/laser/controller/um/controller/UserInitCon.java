/*
 * Maps /web/um/userInit with no endpoints of its own. It only gives UserComCon the context name
 * "userInit" and a makeExcelData that returns null.
 */
package com.altelio.laser.controller.um.controller;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 用户初始化
 */
@Controller
@RequestMapping(value = "/web/um/userInit", name = "用户初始化服务")
public class UserInitCon extends UserComCon {

	@Override
	protected String getContext() {
		return "userInit";
	}

	@Override
	protected List<Map<String, Object>> makeExcelData(String json, String apiRouter, String excelTemplate) {
		return null;
	}
}
