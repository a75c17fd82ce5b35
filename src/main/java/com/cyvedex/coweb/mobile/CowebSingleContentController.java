/*
 * Serves a single-content page to the app. It loads the content, records it as the visit target on
 * the request, and marks whether the current member or openId has already praised it, with generic
 * CRUD from CrudController.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.domain.VisitableBean;
import com.cyvedex.base.enums.VisitSourceTypeEnum;
import com.cyvedex.base.service.PraiseService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/coweb/v1/singleContent")
public class CowebSingleContentController extends CrudController<SingleContent> {

	@Autowired
	private SingleContentService singleContentService;

	@Autowired
	private PraiseService praiseService;

	@Override
	public CrudService<SingleContent> getService() {
		return singleContentService;
	}

	@GetMapping("/get")
	public RestResponse get(String id, HttpServletRequest request) {
		SingleContent singleContent = singleContentService.get(id);
		//设置当前站点访问对象
		int sourceType = VisitSourceTypeEnum.SINGLE_CONTENT.value();
		String memberId = SessionUtil.getMemberId(request);
		// The visit target is set before the praise lookup and carries the member id, which may be
		// null for openId-only visitors.
		request.setAttribute("VISITABLE_TARGET", new VisitableBean(singleContent, sourceType, memberId));
		String openId = SessionUtil.getOpenId(request);
		// Member callers are matched by memberId, and everyone else by openId. isPraise becomes
		// true when at least one praise record matches; for example, one match gives true and an
		// empty list gives false.
		if(StringUtil.isNotBlank(memberId)){
			List<Praise> praises = praiseService.selectBySourceId(id, memberId);
			if(praises.size() > 0){
				singleContent.setIsPraise(true);
			}else{
				singleContent.setIsPraise(false);
			}
		}else{
			List<Praise> praises = praiseService.selectBySourceIdAndOpenId(id, openId);
			if(praises.size() > 0){
				singleContent.setIsPraise(true);
			}else{
				singleContent.setIsPraise(false);
			}
		}
		return RestResponse.success(singleContent);
	}
}
