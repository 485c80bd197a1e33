package standin;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * Stand-in for the back offices and consoles of the back-end services, which are not part of this
 * project and keep the records it only reads (channels, invitation codes, brands, areas, levels,
 * customer relations, member grades, settlement schemes, …), so that a person or a test can put them in.
 */
@Controller
@RequestMapping("/web/standin")
public class BackOfficeCon {

	/**
	 * Saves one record through the service's own save call, given as JSON, e.g.
	 * {@code apiCode=rs.rtag.saveRtag&bean={"rtagName":"…"}}, or else as the request's other fields.
	 */
	@RequestMapping(value = "save.json", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String save(String apiCode, String bean, @RequestParam Map<String, String> fields) {
		if (null == apiCode || !apiCode.matches("\\w+\\.\\w+\\.save\\w+")) {
			return JsonUtil.buildNormalBinder().toJson(ApiStore.error("not a save: " + apiCode));
		}
		Map<String, Object> record = new HashMap<String, Object>(fields);
		record.remove("apiCode");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("record", null == bean ? record : JsonUtil.buildNormalBinder().getJsonToMap(bean, String.class, Object.class));
		return ApiStore.invoke(apiCode, params);
	}
}
