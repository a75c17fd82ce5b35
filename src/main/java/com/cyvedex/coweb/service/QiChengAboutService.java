/*
 * Reads and writes two settings kept as config entries under app id "0". The phone number is
 * stored directly as a config value. The rich-text body lives in a content row whose id is the
 * config value. get fills a QiChengVo from whichever entries exist and leaves the other fields
 * unset. saveOrUpdate writes the phone and then the content in one transaction, creating each
 * entry on the first save and updating it in place after that.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.model.response.QiChengVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QiChengAboutService {
	private static final Logger log = LoggerFactory.getLogger(QiChengAboutService.class);
	
	@Autowired
	private ConfigService configService;
	
	@Autowired
	private ContentService contentService;
	
	public QiChengVo get() {
		QiChengVo qiChengVo = new QiChengVo();
		Config qiChengContent = configService.selectByKey("qiChengContent","0");
		Config qiChengPhone = configService.selectByKey("qiChengPhone","0");
		if (null != qiChengContent) {
			// The lookup expects the id stored in the config to still name a content row.
			String content = contentService.selectById(qiChengContent.getValue()).getContent();
			qiChengVo.setContent(content);
		}
		if (null != qiChengPhone) {
			qiChengVo.setPhone(qiChengPhone.getValue());
		}
		return qiChengVo;
	}
	
	@Transactional
	public void saveOrUpdate(QiChengVo vo) {
		qichengPhoneSaveOrUpdate(vo.getPhone());
		qichengContentSaveOrUpdate(vo.getContent());
	}

	private void qichengContentSaveOrUpdate(String content) {
		Config qiChengContent = configService.selectByKey("qiChengContent", "0");
		log.error("qiChengContent{}",qiChengContent);
		if (null == qiChengContent) {
			Content contentText = contentService.create(content,"0");
			contentService.insert(contentText);
			// The config's value is the id of the content row just inserted, which is what links
			// the two.
			Config config = configService.create("0",0, "qiChengContent","示例科技技术介绍",contentText.getId(),null,0,null, (short)0, true);
			configService.insert(config);
		}else {
			Content existContent = contentService.selectById(qiChengContent.getValue());
			existContent.setContent(content);
			contentService.update(existContent);
		}
	}

	private void qichengPhoneSaveOrUpdate(String phone) {
		Config qiChengPhone = configService.selectByKey("qiChengPhone", "0");
		if (null == qiChengPhone) {
			Config config = configService.create("0",0, "qiChengPhone","示例科技客服电话",phone,null,0,null, (short)0, true);
			configService.insert(config);
		}else {
			qiChengPhone.setValue(phone);
			configService.update(qiChengPhone);
		}
	}

}
