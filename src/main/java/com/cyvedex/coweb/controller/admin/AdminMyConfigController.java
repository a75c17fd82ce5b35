/*
 * Provides admin endpoints that read and write named Config entries: trade, hot_city,
 * membership_amount, verify type, app customer, register audit and the "about us" text. The trade,
 * hot_city and membership_amount pairs fetch an entry by key, reject if it is missing, and
 * overwrite its value through updateSelective, so they change only entries that already exist and
 * never create one. A separate endpoint issues a temporary key held in Redis. "About us" keeps its
 * text in a Content record, and a COWEB_ABOUT Config entry holds that record's id.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.enums.ConfigEnum;
import com.cyvedex.coweb.enums.CowebCheckEnum;
import com.cyvedex.coweb.enums.VerifyTypeEnum;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统配置
 */
@RestController
public class AdminMyConfigController extends CrudController<Config> {
	@Autowired
	private MyConfigService myConfigService;
	
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;

	@Autowired
	private ContentService contentService;
	
    @Override
    public CrudService<Config> getService() {
        return myConfigService;
    }
    
    
    @GetMapping("/api/admin/v1/tradeConfig/get")
	public RestResponse getTradeConfig(HttpServletRequest request, HttpServletResponse response) {
		Config config = myConfigService.getByKey("trade");
		Shift.throwsIfNull(config, "请先配置行业");

		return RestResponse.success(config);
    }
    
    @PostMapping("/api/admin/v1/tradeConfig/update")
	public RestResponse updateTradeConfig(String value, HttpServletRequest request, HttpServletResponse response) {
		Config config = myConfigService.getByKey("trade");
		// A missing trade entry is rejected with a message. This update never creates the entry,
		// so it must already exist.
		Shift.throwsIfNull(config, "请先配置行业");

		// The value is stored as received, with no format check.
		config.setValue(value);
		myConfigService.updateSelective(config);
		return RestResponse.success("更新成功");
    }
    
    @GetMapping("/api/admin/v1/city/get")
	public RestResponse getHotCity(HttpServletRequest request, HttpServletResponse response) {
		Config config = myConfigService.getByKey("hot_city");
		Shift.throwsIfNull(config, "请先配置热门城市");

		return RestResponse.success(config);
    }
    
    @PostMapping("/api/admin/v1/city/update")
	public RestResponse updateHotCity(String value, HttpServletRequest request, HttpServletResponse response) {
		Config config = myConfigService.getByKey("hot_city");
		// The same get-check-overwrite sequence as the trade update, applied to the hot_city key.
		Shift.throwsIfNull(config, "请先配置热门城市");

		config.setValue(value);
		myConfigService.updateSelective(config);
		return RestResponse.success("更新成功");
    }
    
    @GetMapping("/api/admin/v1/key/get")
	public RestResponse getTemporaryKey(HttpServletRequest request, HttpServletResponse response) {
		// The value is written under the single fixed Redis key "temporaryKey", shared by every
		// caller. Each call replaces the previous value and restarts its expiry, so only the most
		// recently issued key is kept.
		String temporaryKey = SequenceUtil.createRandomNumberSequence(6);
		// 只保留10分钟
		simpleRedisTemplate.setStringEx("temporaryKey", temporaryKey, 600L);

		return RestResponse.success(temporaryKey);
    }

    @GetMapping("/api/admin/v1/membership/getAmount")
	public RestResponse getAmount(HttpServletRequest request) {
        Config config = myConfigService.getByKey("membership_amount");
        Shift.throwsIfNull(config, "请先配置会费价格");
        // Only the value string is returned, not the whole Config object as the trade and city
        // getters return.
        return RestResponse.success(config.getValue());
    }


	@PostMapping("/api/admin/v1/membership/update")
	public RestResponse updateAmount(String value, HttpServletRequest request, HttpServletResponse response) {
		Config config = myConfigService.getByKey("membership_amount");
		Shift.throwsIfNull(config, "请先配置会费价格");

		config.setValue(value);
		myConfigService.updateSelective(config);
		return RestResponse.success("更新成功");
	}


    @GetMapping("/api/admin/v1/verifyType/get")
	public RestResponse getVerifyType(HttpServletRequest request) {
        Integer verifyType = myConfigService.getVerifyType();
        return RestResponse.success(verifyType);
    }

    @PostMapping("/api/admin/v1/verifyType/update")
	public RestResponse updateVerifyType(String value, HttpServletRequest request, HttpServletResponse response) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric input before
        // VerifyTypeEnum.isValid runs. A numeric value that the enum does not accept is rejected
        // with the message.
        Shift.throwsIfInvalid(!VerifyTypeEnum.isValid(Integer.valueOf(value)), "验证方式配置错误");
		Config config = myConfigService.getVerifyTypeConfig();
		// The original string is stored, not the parsed Integer.
		config.setValue(value);
		myConfigService.updateSelective(config);
		return RestResponse.success("更新成功");
    }
    

    @GetMapping("/api/admin/v1/appCustomer/get")
    public RestResponse getAppCustomer() {
        return RestResponse.success(myConfigService.getAppCustomer());
    }

    @ApiLog("更新小程序客服")
    @PostMapping("/api/admin/v1/appCustomer/saveOrUpdate")
    public RestResponse saveAppCustomer(@RequestBody Config config) {
        myConfigService.saveOrUpdate(config);
        return RestResponse.success("操作成功");
    }

    @ApiLog("开启会员注册审核")
    @PostMapping("/api/admin/v1/registerAudit/saveOrUpdate")
    public RestResponse saveOrUpdateRegisterAudit(@Valid @RequestBody Config config) {
        // Enabling registration audit depends on the current check mode, which is read before
        // anything is written.
        int cobweCheck = myConfigService.getCowebCheck();
        // If the check mode equals CowebCheckEnum.AUTHENTICATE, the request is rejected and
        // neither insert nor update runs.
        Shift.throwsIfInvalid(IntegerUtil.equals(CowebCheckEnum.AUTHENTICATE.value(), cobweCheck), "认证方式不支持开启审核");
        // A blank id means the posted Config is new and is inserted. Otherwise the existing row is
        // updated.
        if (StringUtil.isBlank(config.getId())) {
            myConfigService.insert(config);
        } else {
            myConfigService.update(config);
        }
        return RestResponse.success("操作成功");
    }

    @GetMapping("/api/admin/v1/coweb/getAboutUs")
	public RestResponse get() {
        // The lookup key is the enum constant's name, and the Config value holds the id of the
        // Content record.
        Config config = myConfigService.selectByKey(ConfigEnum.COWEB_ABOUT.name());
        // When the key is not configured, the response carries an empty Content object instead of
        // a lookup result.
        Content content = new Content();
        if(config != null) {
            content = contentService.selectById(config.getValue());
		}
        return RestResponse.success(content);
    }

    @PostMapping("/api/admin/v1/coweb/updateAboutUs")
	public RestResponse update(String content) {
        Config config = myConfigService.selectByKey(ConfigEnum.COWEB_ABOUT.name());
        int row = 0;
        // With the key present, only the Content text is replaced in place. The Config entry
        // pointing to it stays unchanged.
        if(config != null) {
			Content ct = contentService.selectById(config.getValue());
			ct.setContent(content);
			row = contentService.update(ct);
		} else {
            // The first save creates the Content record and inserts it before the Config entry,
            // because the Config stores ct.getId() as its value.
            Content ct = contentService.create(content, getAppId());
            contentService.insert(ct);
			
            Config cg = myConfigService.create(0, ConfigEnum.COWEB_ABOUT.name(), "关于我们", ct.getId(), null, 0, "", (short)0, false);
			row = myConfigService.insert(cg);
		}

        // row comes from the Content update or the Config insert, never from the Content insert,
        // and responseByRows turns it into the reply.
        return super.responseByRows(row);
	}


}
