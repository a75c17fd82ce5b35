/*
 * Serves the poster data for the current app. getQRCode returns the URL of the app's mini-program
 * code image and caches it in Redis under "weapp-index-qrcode-" plus the app id. When the cache
 * has no URL, it generates the image, encodes it as PNG in memory, uploads it to COS and caches
 * the resulting URL. getBgUrl returns the Poster row for the app.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.coweb.domain.Poster;
import com.cyvedex.coweb.service.PosterService;
import com.cyvedex.coweb.util.MiniProgramUtil;
import com.cyvedex.domain.CosAccess;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.EnvironmentUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PosterController extends CrudController<Poster>{

	@Autowired
	private PosterService posterService;
	@Autowired
	private Environment env;
	@Autowired
	private SimpleRedisTemplate redisTemplate;
	
	@GetMapping("/api/v1/poster/getQRCode")
	public RestResponse getQRCode(){
		String appId = super.getAppId();
		String url = redisTemplate.getString("weapp-index-qrcode-" + appId);
		// The image is generated only when the cached value is null or blank; otherwise the cached
		// URL is returned as it is.
		if(StringUtil.isBlank(url)) {
			BufferedImage img = MiniProgramUtil.getSmallProgramCode(super.getAppId(), "", "123456");
			CosAccess cosAccess = EnvironmentUtil.createCosAccess(env);
			// A missing COS configuration stops the request before the image is encoded or
			// uploaded.
			Shift.throwsIfNull(cosAccess, "cos未正确配置，无法上传图片，请联系维护人员或客服");
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// The PNG bytes are kept in memory and handed to the upload as a stream, stored as
				// "<appId>.png" under "memberShare".
				ImageIO.write(img, "png", os);
				InputStream is = new ByteArrayInputStream(os.toByteArray());
				url = FileUploadUtil.upload(is, super.getAppId()+".png", "memberShare", cosAccess);
				// The URL is cached only after a successful upload, so a failed attempt is tried
				// again on the next call.
				redisTemplate.setString("weapp-index-qrcode-" + appId, url);
			} catch (IOException e) {
				// An IOException while encoding or uploading returns an error response, and
				// nothing is cached.
				return RestResponse.error("生成小程序码失败");
			}
		}
		return RestResponse.success(url);
	}
	
	@GetMapping("/api/v1/poster/getBgUrl")
	public RestResponse getBgUrl(){
		// Looks up the poster by app id and wraps the result in a success response even when
		// nothing is found.
		Poster poster = posterService.select(JpaCriteria.builder().eq("appId", super.getAppId()));
		return  RestResponse.success(poster);
	}
	
	@Override
	public CrudService<Poster> getService() {
		return posterService;
	}

}
