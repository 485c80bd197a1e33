package standin;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.yqbsoft.laser.service.tool.util.JsonUtil;

/**
 * Stand-in for the consoles of the back-end services, which are not part of this project: runs one
 * call of the back-end stand-in (apiCode, and params as a JSON object of the named parameters), so
 * that a person or a test can store what only those consoles make, such as the dd flag settings
 * (member grades), settlement schemes, default positions, fund accounts and loyalty members.
 */
@Controller
@RequestMapping("/web/standin")
public class ConsoleCon {

	@RequestMapping(value = "invoke.json", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String invoke(String apiCode, String params) {
		Map<String, Object> map = JsonUtil.buildNormalBinder().getJsonToMap(params, String.class, Object.class);
		return ApiStore.invoke(apiCode, null == map ? new HashMap<String, Object>() : map);
	}
}
