/*
 * Looks up a business-card QR code record by the scene value from a scan and returns it. The
 * class-level @Validated makes NotBlankAndLength reject a bad scene with "场景值非法" before the
 * lookup.
 */
package com.cyvedex.coweb.controller.wechat;

import com.cyvedex.coweb.domain.BusinessCardQrcode;
import com.cyvedex.coweb.service.BusinessCardQrcodeService;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class BusinessCardQrcodeController extends SimpleController {

    @Autowired
    private BusinessCardQrcodeService service;

    /**
     * 扫码进入
     */
    @PostMapping("/api/v1/business-card-qrcode/scan")
    public RestResponse collect(@NotBlankAndLength(message = "场景值非法") String scene) {
        BusinessCardQrcode qrcode = service.selectByScene(scene);
        // The lookup result is returned as it is, with no existence check in this method.
        return RestResponse.success(qrcode, "ok");
    }

}
