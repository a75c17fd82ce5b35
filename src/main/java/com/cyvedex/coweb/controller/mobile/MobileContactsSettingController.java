/*
 * Returns the profile contact-settings list for the caller's app: the app id comes from the
 * inherited getAppId, and ContactsSettingService selects the settings for it.
 */
package com.cyvedex.coweb.controller.mobile;

import com.cyvedex.coweb.model.response.ProfileContactsSettingMobileResponse;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileContactsSettingController extends SimpleController {

    @Autowired
    private ContactsSettingService contactsSettingService;

    @GetMapping("/api/v1/contacts-setting/profile")
    public RestResponse selectProfileSettingList(){
        String appId = getAppId();
        // The settings are scoped by app id alone; this endpoint reads no member or session data.
        List<ProfileContactsSettingMobileResponse> list = contactsSettingService.selectProfileSettingList(appId);
        return RestResponse.success(list, "ok");
    }
}
