package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;

/**
 * Stand-in for the platform's sign-in, which is not part of this project: signs the HTTP session in
 * as a user that the store holds, found by its login name or phone, and sends SMS or e-mail codes
 * (the code is answered here instead of being sent).
 */
@Controller
@RequestMapping("/web/standin")
public class SignInCon {

	@Value("${tenantCode}")
	private String tenantCode;

	@RequestMapping("signIn.json")
	@ResponseBody
	public HtmlJsonReBean signIn(HttpSession session, String userName, String userPhone) {
		Map<String, Object> key = new HashMap<>();
		key.put(null == userName ? "userPhone" : "userName", null == userName ? userPhone : userName);
		Map<String, Object> user;
		Map<String, Object> userinfo;
		synchronized (ApiStore.class) {
			List<Map<String, Object>> users = ApiStore.filter(ApiStore.rows("um.user"), key);
			if (null == key.values().iterator().next() || users.isEmpty()) {
				return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "no such user");
			}
			user = users.get(0);
			Map<String, Object> member = new HashMap<>();
			member.put("userinfoCode", user.get("userPcode"));
			List<Map<String, Object>> userinfos = ApiStore.filter(ApiStore.rows("um.userinfo"), member);
			userinfo = userinfos.isEmpty() ? new HashMap<>() : userinfos.get(0);
		}
		UserSession userSession = new UserSession();
		userSession.setUserId((Integer) user.get("userId"));
		userSession.setUserCode((String) user.get("userCode"));
		userSession.setUserName((String) user.get("userName"));
		userSession.setUserNickname((String) user.get("userNickname"));
		userSession.setUserPhone((String) user.get("userPhone"));
		userSession.setRoleCode((String) user.get("roleCode"));
		userSession.setTenantCode(tenantCode);
		userSession.setUserPcode((String) user.get("userPcode"));
		userSession.setMerberCompname((String) userinfo.get("userinfoCompname"));
		userSession.setUserinfoQuality((String) userinfo.get("userinfoQuality"));
		userSession.setUserinfoParentCode((String) userinfo.get("userinfoParentCode"));
		userSession.setUserinfoOcode((String) userinfo.get("userinfoOcode"));
		userSession.setProvinceCode((String) userinfo.get("provinceCode"));
		userSession.setCityCode((String) userinfo.get("cityCode"));
		userSession.setAreaCode((String) userinfo.get("areaCode"));
		session.setAttribute(UserSession.SESSION_KEY, userSession);
		return new HtmlJsonReBean(userSession);
	}

	/** The codes sent to a phone or an e-mail and not used up yet, newest last: its inbox. */
	@RequestMapping("inbox.json")
	@ResponseBody
	public HtmlJsonReBean inbox(String account) {
		synchronized (ApiStore.class) {
			return new HtmlJsonReBean(RdStand.inbox(String.valueOf(account)));
		}
	}

	/** Sends a code to a phone (randomType 0, the default) or an e-mail (4); the answer carries it. */
	@RequestMapping("sendCode.json")
	@ResponseBody
	public HtmlJsonReBean sendCode(String account, String randomType) {
		if (null == account || account.isEmpty()) {
			return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "account is null");
		}
		synchronized (ApiStore.class) {
			return new HtmlJsonReBean(RdStand.issue(null == randomType ? "0" : randomType, account));
		}
	}
}
