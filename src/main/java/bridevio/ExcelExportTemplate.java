package bridevio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The columns of the member list exports: the key of a row's value, in column order, to the column's title.
 */
public class ExcelExportTemplate {

	/** The member list: the member, with the type, state and audit time of its application. */
	public static Map<String, String> covertUserHeadExcelParam() {
		// covertUserHead builds a new map on each call, so these puts never change the other
		// exports. Columns added here follow the four shared ones, in put order.
		Map<String, String> headMap = covertUserHead();
		headMap.put("userinfoType", "会员类型");
		headMap.put("dataState", "审核状态");
		headMap.put("userinfoapplyDate", "审核时间");
		return headMap;
	}

	/** The members of the qualification-value list, with their state. */
	public static Map<String, String> covertUserHeadysQuaExcelParam() {
		// Same key as the other exports, but with a different title for this list.
		Map<String, String> headMap = covertUserHead();
		headMap.put("dataState", "状态");
		return headMap;
	}

	/** The members with their state and type by name. */
	public static Map<String, String> covertUserHeadSdxExcelParam() {
		Map<String, String> headMap = covertUserHead();
		headMap.put("userinfoType", "会员类型");
		headMap.put("dataState", "状态");
		return headMap;
	}

	private static Map<String, String> covertUserHead() {
		// LinkedHashMap keeps insertion order, and that order is the column order.
		Map<String, String> headMap = new LinkedHashMap<String, String>();
		headMap.put("userinfoCode", "会员编号");
		headMap.put("userinfoCompname", "会员名称");
		headMap.put("userinfoPhone", "手机号");
		headMap.put("userinfoQuality", "会员资质");
		return headMap;
	}
}
