/*
 * Spring MVC endpoint under /web/um/userProfess that checks a JSON user-info application and hands
 * it to the parent controller's save logic. A request passes three checks in order: non-empty
 * body, parsable domain with a userinfoCode, then a logged-in session. Any failure logs and
 * returns an error bean. It also fills the parent's context-name and Excel-data hooks.
 */
package com.altelio.laser.controller.um.controller;

import com.altelio.laser.controller.core.auth.UserSession;
import com.altelio.laser.controller.core.bean.HtmlJsonReBean;
import com.altelio.laser.controller.facade.um.domain.UmUserinfoapplyDomain;
import com.altelio.laser.controller.facade.um.repository.UserBaseServiceRepository;
import com.altelio.laser.controller.facade.um.repository.UserServiceRepository;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/web/um/userProfess", name = "专业人才申请")
public class UserProfessCon extends UserComCon {

    /**
     * Prefix for the error-log keys written by this controller.
     */
    private static String CODE = "um.userProfess.con";

    @Autowired
    private UserServiceRepository userServiceRepository;
    @Autowired
    private UserBaseServiceRepository userBaseServiceRepository;

    @Override
    protected String getContext() {
        return "userDealer";
    }

    /**
     * 保存商家申请资质
     *
     * @param paramStr 参数
     * @return HtmlJsonReBean
     */
    @RequestMapping(value = "saveBuyUserinfoapply.json", name = "修改商家申请资质")
    @ResponseBody
    public HtmlJsonReBean saveMerchantUserinfoapply(HttpServletRequest request,String paramStr) {
        // A null or empty body is rejected before any parsing is tried.
        if (StringUtils.isEmpty(paramStr)) {
            this.logger.error(CODE + "saveProfessionalApply.json", "paramStr is null ");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "paramStr is null");
        }
        UmUserinfoapplyDomain umUserinfoapplyDomain = JsonUtil.buildNormalBinder().getJsonToObject(paramStr, UmUserinfoapplyDomain.class);
        // Testing for null first keeps getUserinfoCode from running on a failed parse; both cases
        // give the same error reply.
        if (null == umUserinfoapplyDomain || StringUtils.isBlank(umUserinfoapplyDomain.getUserinfoCode())) {
            this.logger.error(CODE + "saveProfessionalApply.json", "umUserinfoapplyDomain is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "umUserinfoapplyDomain is null");
        }
        // The session is checked only after the body passes, so bad input is reported even to a
        // user with no session.
        UserSession userSession = super.getUserSession(request);
         if (null == userSession) {
            this.logger.error(CODE + "saveProfessionalApply.json", "userSession is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userSession is null");
        }
        // Any dataState sent by the client is overwritten with 0 before saving.
        umUserinfoapplyDomain.setDataState(0);
        // The parent's result is returned unchanged, with type "profess" and fixed arguments false
        // and 1.
        return super.saveUserinfoapply(request, umUserinfoapplyDomain, "profess", false, 1);
    }

    @Override
    protected List<Map<String, Object>> makeExcelData(String modelName, String methodName, String option) {
        // Returns null, so this controller supplies no Excel rows.
        return null;
    }
}
