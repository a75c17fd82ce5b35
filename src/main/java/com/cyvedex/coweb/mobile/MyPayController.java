/*
 * Lists all of the signed-in member's successful trade payments in a single response, replacing
 * the inherited page endpoint. Filters are added to the page built from the request before the
 * query runs.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PaySceneEnum;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/myPay")
public class MyPayController extends CrudController<Pay> {
	@Autowired
	private PayService payService;
	@Override
	public CrudService<Pay> getService() {
		return payService;
	}

	@Override
	@GetMapping("/page")
	public RestResponse page(HttpServletRequest request){
		Page page = buildPage(request);
		// Skips the total-count query and sets the page size to Integer.MAX_VALUE, so one page
		// carries every matching row.
		page.setCount(false);
		page.setPageSize(Integer.MAX_VALUE);
		// Results are limited to the member in the session; with no logged-in member the call
		// throws here.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		page.eq("memberId", memberId);
		page.eq("orderType");
		// Only payments with SUCCESS status and TRADE scene are included.
		page.eq("status", PayStatusEnum.SUCCESS.value());
		page.eq("scene", PaySceneEnum.TRADE.value());
		List<Pay> pays = payService.selectPage(page);
		page.setList(pays);
		return RestResponse.success(page);
	}

}
