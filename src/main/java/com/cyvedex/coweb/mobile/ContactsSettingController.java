/*
 * Exposes the contacts-setting endpoints: reading the configured field definitions and validating
 * a submitted Contacts against them. Generic CRUD comes from CrudController over
 * ContactsSettingService.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.ContactsSetting;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/coweb/v1/app/contatsSetting")
public class ContactsSettingController extends CrudController<ContactsSetting> {

	@Autowired
	private ContactsSettingService contactsSettingService;

	@Override
	public CrudService<ContactsSetting> getService() {
		return contactsSettingService;
	}
	
	@GetMapping("/get")
	public RestResponse get() {
		// Returns whatever getField yields, unchanged, wrapped in a success response.
		return RestResponse.success(contactsSettingService.getField());
	}
	
	@PostMapping("/validateField")
	public RestResponse validateCowebCheck(@RequestBody Contacts contacts) {
		// Takes the Contacts from the JSON body. The success message is reached only if
		// validateCowebCheck returns without throwing.
		contactsSettingService.validateCowebCheck(contacts);
		return RestResponse.success("校验成功");
	}
	
}
