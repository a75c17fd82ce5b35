/*
 * Admin REST endpoints for classes: Excel import, insert, update, paging, full listing, detail,
 * member-count refresh and delete. Basic CRUD comes from CrudController through getService(),
 * which hands it ClassAndGradeService. Update rebuilds the full class name from the submitted
 * parts and rejects a name already used by another class. Paging and listing share one filter: the
 * current app's undeleted rows, minus the one whose id is admin.
 */
package com.cyvedex.coweb.controller.admin;

import cn.afterturn.easypoi.excel.entity.ImportParams;

import com.simple.mybatis.Page;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.provider.ImportProvider;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class AdminClassAndGradeController extends CrudController<ClassAndGrade> {
	@Autowired
	private ClassAndGradeService classAndGradeService;
	@Autowired
	private ImportProvider importProvider;

	@Override
	public CrudService<ClassAndGrade> getService() {
		return classAndGradeService;
	}
	/**
	 * Any failure while reading the spreadsheet becomes an error response carrying the exception
	 * message, instead of propagating.
	 */
	@PostMapping("/api/admin/v1/class/importData")
	public RestResponse importData(@Valid MultipartFile file) {
		List<ClassAndGrade> list = new ArrayList<>();
		try {
			list = FileUtil.importExcel(file, new ImportParams(), ClassAndGrade.class);
		} catch (Exception e) {
			return RestResponse.error(e.getMessage());
		}
		// A file that parses to no rows is rejected before the import provider runs.
		Shift.throwsIfEmpty(list, "数据为空或异常");
		// The map returned by ImportProvider is sent back as the response body.
		Map<String, Object> map = importProvider.importClassByDefaultDataProcessing(list);
		return RestResponse.success(map);
	}
	/**
	 * 添加班级
	 * @param classAndGrade
	 * @param request
	 * @return
	 */
	@PostMapping("/api/admin/v1/class/insert")
	public RestResponse insert(ClassAndGrade classAndGrade, HttpServletRequest request) {

		Shift.throwsIfInvalid(StringUtil.isBlank(classAndGrade.getDegreeId()) &&
				StringUtil.isBlank(classAndGrade.getDepartmentId()) &&
				StringUtil.isBlank(classAndGrade.getProfessionId()) &&
				StringUtil.isBlank(classAndGrade.getClassName()) &&
				StringUtil.isBlank(classAndGrade.getYear()), "缺少参数");
		classAndGradeService.insertClassAndGrade(classAndGrade);
		return RestResponse.success("添加成功");
	}
	/**
	 * 班级修改
	 * @param classAndGrade
	 * @param request
	 * @param response
	 * @return
	 */
	@PostMapping("/api/admin/v1/class/update")
	public RestResponse update(ClassAndGrade classAndGrade, HttpServletRequest request, HttpServletResponse response) {
		Checker.checkBlank(classAndGrade.getId(), "班级");
		ClassAndGrade oldClassAndGrade = classAndGradeService.selectById(classAndGrade.getId());
		Shift.throwsIfInvalid(oldClassAndGrade == null || oldClassAndGrade.getIsDeleted(), "该班级不存在或已删除");
		// The service derives the stored class name from the submitted fields; the name is not
		// taken from the request as sent.
		String fullClassName = classAndGradeService.generateClassName(classAndGrade);
		ClassAndGrade vo = classAndGradeService.selectByClassName(fullClassName);
		// A name match is allowed only when it is this same class, so renaming class A to a name
		// already held by class B fails.
		Shift.throwsIfInvalid(vo!=null&&!StringUtils.equals(classAndGrade.getId(),vo.getId()), "该班级已存在");
		// The id comes from the loaded row before updateSelective writes the derived name and
		// update time.
		classAndGrade.setId(oldClassAndGrade.getId());
		classAndGrade.setClassName(fullClassName);
		classAndGrade.setUpdateTime(new Date());
		classAndGradeService.updateSelective(classAndGrade);
		return RestResponse.success("更新成功");
	}
	/**
	 * 分页查询班级
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/api/admin/v1/class/page")
	public RestResponse page(HttpServletRequest request, HttpServletResponse response) {
		Page page = buildPage(request);
		// The app's live classes except the row with id "admin", by seq_num, then class_name.
		page.ne("id", "admin").eq("appId", getAppId()).eq("isDeleted", false).orderBy("seq_num,class_name");
		List<ClassAndGrade> list = classAndGradeService.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	/**
	 * 查询所有班级
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/api/admin/v1/class/list")
	public RestResponse list(HttpServletRequest request, HttpServletResponse response) {
		Page page = buildPage(request);
		// Page 1 with size Integer.MAX_VALUE returns every matching row in one page, whatever
		// paging parameters the request carried.
		page.setPageNum(1);
		page.setPageSize(Integer.MAX_VALUE);
		// Same filters and order as the page endpoint.
		page.ne("id", "admin").eq("appId", getAppId()).eq("isDeleted", false).orderBy("seq_num,class_name");
		List<ClassAndGrade> list = classAndGradeService.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	/**
	 * 查详情
	 * @param id
	 * @param request
	 * @param response
	 * @return
	 */
	@GetMapping("/api/admin/v1/class/get")
	public RestResponse get(String id, HttpServletRequest request, HttpServletResponse response) {
		// Delegates to CrudController.get with the id as sent.
		return super.get(id);
	}
	@PostMapping("/api/admin/v1/class/refresh")
	public RestResponse refreshClassMemberAmount() {
		// Runs the service's member-count refresh with no parameters, not even the app id.
		classAndGradeService.refreshClassMemberAmount();
		return RestResponse.success("成功");
	}
	/**
	 * 班级删除
	 * @param id
	 * @param request
	 * @return
	 */
	@PostMapping("/api/admin/v1/class/delete")
	public RestResponse delete(String id, HttpServletRequest request) {
		ClassAndGrade classAndGrade = classAndGradeService.selectById(id);
		// Missing and already-deleted classes both get the same not-found message.
		Shift.throwsIfInvalid(classAndGrade == null || classAndGrade.getIsDeleted(), "该记录不存在或已删除");
		//判断该班级是否有数据，有不允许删除
		Shift.throwsIfInvalid(classAndGrade.getClassMemberAmount() > 0, "该班级存在校友数据，无法删除");
		// Deletion goes through the service's updateDelete with only the id.
		classAndGradeService.updateDelete(id);
		return RestResponse.success("删除成功");
	}
}
