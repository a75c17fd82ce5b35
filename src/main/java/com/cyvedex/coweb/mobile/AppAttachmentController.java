/*
 * Serves the app's attachment list over a read-only endpoint, with the generic CRUD behaviour
 * inherited from CrudController and backed by AttachmentService.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Attachment;
import com.cyvedex.base.service.AttachmentService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AppAttachmentController extends CrudController<Attachment> {

	@Autowired
	private AttachmentService attachmentService;
	
	@Override
	public CrudService<Attachment> getService() {
		return attachmentService;
	}
	
	@GetMapping("/api/v1/attachment/list")
	public RestResponse login(){
		// Filters on the app id that the inherited getAppId() resolves and sorts by the seq_num
		// column ascending, so the client gets attachments in sequence order.
		List<Attachment> list = attachmentService.selectList(JpaCriteria.builder().eq("appId", getAppId()).orderBy("seq_num asc"));
		return RestResponse.success(list);
	}
}
