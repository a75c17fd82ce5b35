/*
 * Creates donation orders and supplies default order details for the logged-in member. Creation
 * validates the request, has DonateOrderService build the order for the member, and then persists
 * it through the inherited CRUD insert.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.DonateOrder;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.DonateOrderService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DonateOrderController extends CrudController<DonateOrder> {

    @Autowired
    private DonateOrderService donateOrderService;

    @Autowired
    private ContactsService contactsService;

    @Override
    public CrudService<DonateOrder> getService() {
        return donateOrderService;
    }

    @PostMapping("/api/v1/donateOrder/create")
    public RestResponse createDonateOrder(@Valid DonateOrder donateOrder) {
        // These checks run before the member lookup, so a request with no source id or a missing
        // anonymity or alumni choice is rejected first.
        Shift.throwsIfBlank(donateOrder.getSourceId(), "请选择捐赠活动");
        Shift.throwsIfNull(donateOrder.getIsContacts(), "请选择是否校友");
        Shift.throwsIfNull(donateOrder.getIsAnonymity(), "请选择是否匿名");
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // The service builds the order before it is inserted, and the id returned below is the one
        // the saved order carries after insert.
        donateOrder = donateOrderService.create(donateOrder, memberId);
        super.insert(donateOrder);
        return RestResponse.success(donateOrder.getId());
    }

    @PostMapping("/api/v1/donateOrder/getDefaultInfo")
    public RestResponse getDefaultInfo(String code, String sourceId, HttpServletRequest request, HttpServletResponse response) {
        //登录用户信息
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // Contacts may be null when the member has none, and it is passed on to getDefaultInfo as
        // is.
        Contacts contacts = contactsService.selectByMemberId(memberId);
        DonateOrder order = donateOrderService.getDefaultInfo(sourceId, contacts);
        return RestResponse.success(order);
    }

}
