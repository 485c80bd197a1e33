package standin;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * Stand-in for the administration of the records that this project only reads from other services
 * (brands, areas, levels, channels, customer relations, …): stores one record, given as JSON, through
 * the save API code of its service, e.g. {@code apiCode=rs.rtag.saveRtag&bean={"rtagName":"…"}}.
 */
@Controller
@RequestMapping("/web/standin")
public class SeedCon {

	@RequestMapping(value = "save.json", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String save(String apiCode, String bean) {
		if (null == apiCode || !apiCode.matches("\\w+\\.\\w+\\.save\\w+")) {
			return JsonUtil.buildNormalBinder().toJson(ApiStore.error("not a save: " + apiCode));
		}
		Map<String, Object> params = new HashMap<>();
		params.put("bean", JsonUtil.buildNormalBinder().getJsonToMap(bean, String.class, Object.class));
		return ApiStore.invoke(apiCode, params);
	}
}
