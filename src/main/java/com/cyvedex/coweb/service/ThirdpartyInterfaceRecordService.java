/*
 * Logs calls to outside interfaces as rows holding the method, url, request body, response and
 * creation time. The static insertRecord lets code outside Spring's wiring log a call: it fetches
 * the service bean from SpringUtil once and caches it in a static field. Both entry points end in
 * the instance insert.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.coweb.domain.ThirdpartyInterfaceRecord;
import com.cyvedex.coweb.persistence.ThirdpartyInterfaceRecordMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.web.util.SpringUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ThirdpartyInterfaceRecordService extends BaseService<ThirdpartyInterfaceRecord> {

	@Override
	public CrudMapper<ThirdpartyInterfaceRecord> getMapper() {
		return this.thirdpartyInterfaceRecordMapper;
	}
	private static ThirdpartyInterfaceRecordService recordService;
	public static int insertRecord(String method, String url, String post, String result){
		if(recordService == null) {
			recordService = SpringUtil.getBean(ThirdpartyInterfaceRecordService.class);
		}
		return recordService.insert(method, url, post, result);
	}
	
	@Autowired
	private ThirdpartyInterfaceRecordMapper thirdpartyInterfaceRecordMapper;
	public int insert(String method, String url, String post, String result) {
		ThirdpartyInterfaceRecord record = new ThirdpartyInterfaceRecord();
		record.setId(GuidGenerator.generate());
		record.setMethod(method);
		record.setUrl(url);
		// The request body and response are cut to their first 2048 characters. StringUtils.length
		// treats null as 0, so null values pass through unchanged.
		if(StringUtils.length(post) > 2048) {
			post = post.substring(0, 2048);
		}
		if(StringUtils.length(result) > 2048) {
			result = result.substring(0, 2048);
		}
		record.setPost(post);
		record.setResult(result);
		record.setCreateTime(new java.util.Date());
		return this.getMapper().insert(record);
	}
}
