/*
 * Produces and stores one WeChat mini program code image per business card. getOrCreate looks the
 * card up first and calls create only on a miss. create gets an access token for the app's mini
 * program, renders the code for the page path with a fresh UUID scene, uploads the image to the
 * ensured file server and inserts the record. selectByScene maps a scanned scene back to its
 * record.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.coweb.domain.BusinessCardQrcode;
import com.cyvedex.coweb.persistence.BusinessCardQrcodeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.SmallProgramUtil;

import java.awt.image.BufferedImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessCardQrcodeService extends CrudService<BusinessCardQrcode> {
    @Autowired
    private BusinessCardQrcodeMapper mapper;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private StorableService storableService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private WechatAccessTokenHelper wechatAccessTokenHelper;

    public CrudMapper<BusinessCardQrcode> getMapper() {
        return mapper;
    }

    /**
     * When a record already exists, pagePath and appId go unused; host assembly runs on both
     * paths, so returned records look alike.
     */
    public BusinessCardQrcode getOrCreate(String businessCardId, String pagePath, String appId) {
        BusinessCardQrcode qrcode = selectByBusinessCardId(businessCardId);

        if (qrcode == null) {
            qrcode = create(businessCardId, pagePath, appId);
        }

        storableService.assembleHost(qrcode);

        return qrcode;
    }

    public BusinessCardQrcode selectByScene(String scene) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("scene", scene);

        return mapper.select(criteria);
    }

    private BusinessCardQrcode create(String businessCardId, String pagePath, String appId) {
        BusinessCardQrcode qrcode = new BusinessCardQrcode();
        BaseDomainUtil.initBaseDomain(qrcode, appId);
        qrcode.setMiniProgramPagePath(pagePath);
        qrcode.setBusinessCardId(businessCardId);

        // The scene is both the parameter embedded in the code and the file name, which lets
        // selectByScene find the record after a scan.
        String scene = SequenceUtil.createUuid();
        qrcode.setScene(scene);

        FileServer fileServer = fileServerService.ensure();
        // Records which server holds the file; the same fileServer object is later passed to the
        // upload.
        qrcode.setServerId(fileServer.getId());

        String fileName = scene + ".png";

        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        WxApp miniProgram = wxAppService.ensureMiniProgramApp(appId, serviceType);

        String token = wechatAccessTokenHelper.getToken(miniProgram.getWxAppId(), miniProgram.getWxAppSecret(), false);
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(
            token,
            pagePath,
            scene,
            false
        );

        String errorMessage
            = "生成小程序码失败，可能是因为小程序[" + miniProgram.getName() + "]尚未通过审核，或页面路径不存在";

        // Checks for a missing image before anything is uploaded or inserted, with a message
        // naming the mini program and the likely causes.
        Checker.checkCondition(bufferedImage == null, errorMessage);

        String url = FileUploadUtil.upload2Cos(
            bufferedImage,
            "business-card/" + appId,
            fileName,
            fileServer
        );

        qrcode.setUrl(url);

        // The row is inserted only after the upload, so the stored record carries the URL the
        // upload returned.
        mapper.insert(qrcode);

        return qrcode;
    }

    private BusinessCardQrcode selectByBusinessCardId(String businessCardId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);

        return mapper.select(criteria);
    }
}
