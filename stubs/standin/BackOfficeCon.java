package standin;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the back offices of the other back-end services, which are not part of this project
 * (the dis service's channels, the sh service's settlement users with their invitation codes): saves
 * a record through the service's own save call, the request's fields being the record.
 */
@Controller
@RequestMapping("/web/standin")
public class BackOfficeCon {

	@RequestMapping("save.json")
	@ResponseBody
	public String save(String apiCode, @RequestParam Map<String, String> fields) {
		if (null == apiCode || !apiCode.matches("\\w+\\.\\w+\\.save\\w+")) {
			return "{\"sysRecode\":\"error\",\"msg\":\"not a save call\"}";
		}
		Map<String, Object> record = new HashMap<String, Object>(fields);
		record.remove("apiCode");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("record", record);
		return ApiStore.invoke(apiCode, params);
	}
}
