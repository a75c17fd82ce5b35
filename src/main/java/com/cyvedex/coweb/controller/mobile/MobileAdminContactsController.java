/*
 * Mobile admin endpoints for contacts: paged listing, lookup by id or member id, insert, update,
 * delete, and freezing by student id, each routed to a ContactsService method. Lookup needs at
 * least one of id and memberId. Freezing needs the contact to have a memberId bound.
 */
package com.cyvedex.coweb.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileAdminContactsController extends CrudController<Contacts> {

    @Autowired
    private ContactsService contactsService;

    @Override
    public CrudService<Contacts> getService() {
        return contactsService;
    }

    @Override
    @GetMapping("/api/mobileAdmin/v1/contacts/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        List<Contacts> list = contactsService.selectPageByAdmin(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/mobileAdmin/v1/contacts/get")
    public RestResponse get(String id,String memberId){
        // Rejects the request only when both values are blank; when both are given, id takes
        // priority in the branch below.
        Shift.throwsIfInvalid(StringUtil.isBlank(memberId) && StringUtil.isBlank(id),"参数错误");

        Contacts contacts = null;

        if(StringUtils.isBlank(id)){
            contacts = contactsService.selectByMemberId(memberId);
        }else{
            contacts = contactsService.selectContactsById(id);
        }
        return RestResponse.success(contacts);
    }


    @Override
    @PostMapping("/api/mobileAdmin/v1/contacts/insert")
    public RestResponse insert(@Valid Contacts contacts) {
        contactsService.insertContacts(contacts);
        return RestResponse.success("添加成功");
    }

    @Override
    @PostMapping("/api/mobileAdmin/v1/contacts/update")
    public RestResponse update(Contacts contacts){
        contactsService.updateContactsByAdmin(contacts);
        return RestResponse.success("修改成功");
    }

    @PostMapping("/api/mobileAdmin/v1/contacts/delete")
    public RestResponse delete(String id){
        // The contact is loaded first because deleteContacts takes the entity rather than its id.
        Contacts vo = contactsService.selectContactsById(id);
        contactsService.deleteContacts(vo);
        return RestResponse.success("删除成功");
    }

    @PostMapping("/api/mobileAdmin/v1/contacts/isFrozen")
    public RestResponse frozen(String studentId,Boolean isFrozen) {
        Contacts contacts = contactsService.selectByStudentIdCheckNull(studentId);
        // contacts is dereferenced directly, and a contact with a blank memberId counts as not yet
        // bound, so it cannot be frozen or unfrozen.
        Shift.throwsIfInvalid(StringUtil.isBlank(contacts.getMemberId()),"该用户尚未绑定");
        // isFrozen is passed to the service as received, so the same endpoint both freezes and
        // unfreezes.
        contactsService.frozen(contacts,isFrozen);
        return RestResponse.success("操作成功");
    }
}
