/*
 * Serves the admin endpoints for alumni contact records: listing, single lookup, insert, update,
 * delete, audit, freeze, tag edits, Excel templates, data import and export, and personality-label
 * import. Listing and single lookup enrich each record with member level data and labels. Records
 * linked to a member get labels from the label service. Unlinked records get labels built on the
 * fly from the "/"-separated tag string. Free-text tags are stored as one "/"-joined string capped
 * at three entries. Excel files are produced with easypoi and written straight to the servlet
 * response as an .xls attachment.
 */
package com.cyvedex.coweb.controller.admin;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.ContactsSetting;
import com.cyvedex.coweb.provider.ExportProvider;
import com.cyvedex.coweb.provider.ImportProvider;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.model.MemberLevelModel;
import com.cyvedex.member.model.PersonalityLabelImportModel;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.ValidationException;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class AdminContactsController extends CrudController<Contacts> {

    private final Logger logger = LoggerFactory.getLogger(AdminContactsController.class);
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private ImportProvider importProvider;
    @Autowired
    private ContactsSettingService contactsSettingService;
    @Autowired
    private ExportProvider exportProvider;
    @Autowired
    private PersonalityLabelService personalityLabelService;

    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    /**
     * Supplies contactsService as the CrudService for the generic CrudController base class.
     */
    public CrudService<Contacts> getService() {
        return contactsService;
    }



    @PostMapping(value = "/api/admin/v1/contacts/deleteMemberLevel")
    public RestResponse deleteMemberLevel(@RequestParam(required = true,name = "id") String id,
                                          @RequestParam(name = "transferMember") Boolean transferMember,
                                          @RequestParam("newId") String newId
    ){
        // The app id from the base controller is passed along with the transfer flag and target
        // id, so the service can scope the deletion and optionally move members to the new level.
        String appId = getAppId();
        return RestResponse.success(contactsService.deleteMemberLevel(id,transferMember,newId,appId));
    }


    @ApiLog("审核校友")
    @PostMapping(value = "/api/admin/v1/contacts/audit")
    public RestResponse auditContacts(Integer status,
                                      String id){
        // Loads the record, fails with an error if it is absent, then stores whatever status value
        // the caller sent before handing it to the service.
        Contacts contacts = contactsService.selectById(id);
        Shift.throwsIfNull(contacts,"找不到该校友");
        contacts.setStatus(status);
        contactsService.auditContacts(contacts);
        return RestResponse.success("审核成功");
    }


    /**
     * 模板
     */
    @GetMapping("/api/admin/v2/contacts/template")
    public void templatev2(HttpServletRequest request, HttpServletResponse response) {
        // Header names are six fixed columns plus every configured field name. Because they go
        // through a HashSet, a configured field that repeats a fixed name produces a single
        // column, and column order follows hash iteration rather than insertion order.
        List<ContactsSetting> list = contactsSettingService.getField();
        List<ExcelExportEntity> entity = new ArrayList<>();
        // The data list stays empty, so the workbook holds only the header row.
        List<Map<String, Object>> lists = new ArrayList<>();

        Set<String> set = new HashSet<>();
        set.add("入学时间");
        set.add("学位");
        set.add("系别");
        set.add("标签");
        set.add("等级/头衔");
        set.add("到期时间");

        for (ContactsSetting contactsSetting : list) {
            set.add(contactsSetting.getFieldName());
        }

        for (String str : set) {
            ExcelExportEntity excelExportEntity = new ExcelExportEntity(str);
            excelExportEntity.setWidth(25);
            entity.add(excelExportEntity);
        }
        // A sheet name is given and the title is null, so no title row is added above the headers.
        ExportParams exportParams = new ExportParams(null, "报名列表");
        Workbook workbook = ExcelExportUtil.exportExcel(exportParams, entity, lists);
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so the non-ASCII name survives in the header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("通讯录导入模板.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // A write failure is rethrown as a ValidationException carrying the IO message.
            throw new ValidationException(e.getMessage());
        }
    }

    /**
     * 导入通讯录数据
     */
    @PostMapping(value = "/api/admin/v1/contacts/importData")
    public RestResponse importData(@Valid MultipartFile file, HttpServletRequest request) {
        List<Contacts> list = new ArrayList<>();
        // Measures in milliseconds how long the Excel parse plus the empty check take, and logs
        // the result at error level.
        long start = new Date().getTime();
        try {
            list = FileUtil.importExcel(file, new ImportParams(), Contacts.class);
        } catch (Exception e) {
            // Parse failures become an error response with the exception message instead of
            // propagating.
            return RestResponse.error(e.getMessage());
        }
        // A null or empty parse result throws here, before the import provider is called.
        Shift.throwsIfEmpty(list, "数据为空或异常");
        long end = new Date().getTime();
        String time = String.valueOf(end - start);
        logger.error("importData time =========== " + time);
        // The provider reports its outcome through a map. An importCount entry means success and
        // is echoed in the message. Without one, the errMap entry is returned as the error body.
        Map<String, Object> result = importProvider.importContactsByDefaultDataProcessing(list);
        Integer importCount = (Integer) result.get("importCount");
        if (importCount != null) {
            return RestResponse.success("导入成功,本次新增 " + importCount + " 条数据");
        } else {
            return RestResponse.error(result.get("errMap"));
        }
    }


    @GetMapping("/api/admin/v1/contacts/exportData")
    public void exportList(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Builds a "c."-prefixed column list from the configured fields into the criteria
            // object.
            List<ContactsSetting> contactsSettings = contactsSettingService.getField();
            JpaCriteria jpaCriteria = JpaCriteria.builder();
            jpaCriteria.select(builderSelectField(contactsSettings));
            Page page = buildPage(request);
            // 通过设置最大页大小实现不分页
            page.setPageSize(Integer.MAX_VALUE);
            // Counting is turned off, so no total-count query is needed for this single oversized
            // page.
            page.setCount(false);

            List<Contacts> list = contactsService.selectPageByAdmin(page);
            ExportParams exportParams = new ExportParams(null, null);
            List<ExcelExportEntity> entity = new ArrayList<>();
            // Export columns come from the export-field configuration minus the departmentName,
            // year and degreeName ids. Each column uses the field name as its header, the field id
            // as its map key and a width of 20.
            List<ContactsSetting> contactsSettingsList = contactsSettingService.getExportField();
            for (ContactsSetting contactsSetting : contactsSettingsList) {
                if (!StringUtil.equals(contactsSetting.getFieldId(), "departmentName")
                        && !StringUtil.equals(contactsSetting.getFieldId(), "year")
                        && !StringUtil.equals(contactsSetting.getFieldId(), "degreeName")
                ){
                    entity.add(new ExcelExportEntity(contactsSetting.getFieldName(), contactsSetting.getFieldId(), 20));
                }

            }

            // Rows are the maps built by exportProvider from the contact list. Each column picks
            // its cell value by the field id key.
            Workbook workbook = ExcelExportUtil.exportExcel(exportParams, entity, exportProvider.builderExportParam(list));
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("校友库导出.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (Exception e) {
            logger.error("导出失败", e);
        }

    }

    @GetMapping(value = "/api/admin/v1/contacts/page")
    public RestResponse page(Contacts contacts, HttpServletRequest request) {
        Page page = buildPage(request);
        // 查询对应的标签内容
        List<Contacts> list = contactsService.selectPageByAdmin(page);
        // Each row is enriched in order: member level join (only when a member id exists),
        // personality labels, the tag-string fallback, and finally level info from the service.
        for (Contacts c : list) {
            String memberId = c.getMemberId();
            if(StringUtil.isNotBlank(memberId)){
                c.setMemberLevelJoin(memberLevelJoinService.findByMemberId(memberId));
            }
            // The "newFirst" ordering is passed to the label service when member labels are
            // fetched.
            String labelOrderBy = "newFirst";
            assemblePersonalityLabelIfNecessary(c, labelOrderBy);

            // Only records with no member and a non-blank tag string get labels built from the
            // tags. For example, "A/B" becomes two labels, A and B, each with a fresh UUID id and
            // sort number 0.
            if (StringUtil.isBlank(c.getMemberId()) && StringUtil.isNotBlank(c.getTagName())){
                String tagName = c.getTagName();
                String[] tagNames = tagName.split("/");
                List<PersonalityLabelMemberPageResponse> pList = new ArrayList<>();
                for (String s : tagNames) {
                    PersonalityLabel pl  = new PersonalityLabel();
                    pl.setId(SequenceUtil.createUuid());
                    pl.setName(s);
                    pl.setSortNumber(0);
                    pList.add(new PersonalityLabelMemberPageResponse(pl));
                }
                c.setLabels(pList);
            }
            contactsService.setMemberLevelInfo(c);
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping(value = "/api/admin/v1/contacts/get")
    public RestResponse getContact(String id) {
        // Performs the same enrichment as the list endpoint, but builds label response objects
        // directly instead of wrapping PersonalityLabel entities.
        Contacts contacts = contactsService.selectById(id);
        String memberId = contacts.getMemberId();
        if(StringUtil.isNotBlank(memberId)){
            contacts.setMemberLevelJoin(memberLevelJoinService.findByMemberId(memberId));
        }
        String labelOrderBy = "newFirst";
        assemblePersonalityLabelIfNecessary(contacts, labelOrderBy);

        if (StringUtil.isBlank(contacts.getMemberId()) && StringUtil.isNotBlank(contacts.getTagName())){
            String tagName = contacts.getTagName();
            String[] tagNames = tagName.split("/");
            List<PersonalityLabelMemberPageResponse> pList = new ArrayList<>();
            for (String s : tagNames) {
                PersonalityLabelMemberPageResponse plmp = new PersonalityLabelMemberPageResponse();
                plmp.setId(SequenceUtil.createUuid());
                plmp.setName(s);
                plmp.setSortNumber(0);
                pList.add(plmp);
            }
            contacts.setLabels(pList);
        }
        contactsService.setMemberLevelInfo(contacts);
        return RestResponse.success(contacts);
    }

    @PostMapping(value = "/api/admin/v1/contacts/insert")
    public RestResponse insert(@RequestBody Contacts contacts, HttpServletRequest request) {
        // Name, phone and class id are mandatory. Any blank one is rejected before the insert.
        Checker.checkBlank(contacts.getName(), "姓名");
        Checker.checkBlank(contacts.getPhone(), "手机");
        Checker.checkBlank(contacts.getClassId(), "班级");
        contactsService.insertContacts(contacts);
        return RestResponse.success("添加成功");
    }

    @PostMapping(value = "/api/admin/v1/contacts/update")
    public RestResponse update(@RequestBody Contacts contacts, HttpServletRequest request) {
        // The request body goes straight to the admin update in the service, with no field checks
        // here.
        contactsService.updateContactsByAdmin(contacts);
        return RestResponse.success("修改成功");
    }


    @PostMapping(value = "/api/admin/v1/contacts/updateTagName")
    public RestResponse updateTagName(String tagName, String id){
        Contacts vo = contactsService.selectById(id);
        String voTagName = vo.getTagName();
        if (StringUtil.isNotBlank(voTagName)){
            // The new tag is rejected once the stored string already has three segments. "A/B/C"
            // gives 3 + 1 = 4 > 3 and throws, while "A/B" becomes "A/B/new".
            if (voTagName.split("/").length + 1 > 3){
                Shift.throwsIfInvalid(true,"不可以继续添加标签");
            }
        }
        // A blank stored value is replaced by the new tag alone, so the string never starts with a
        // separator.
        if (StringUtil.isBlank(voTagName)){
            vo.setTagName(tagName);
        }else{
            vo.setTagName(voTagName + "/" + tagName);
        }
        // The response body is whatever updateSelective returns.
        return RestResponse.success(contactsService.updateSelective(vo));
    }

    @PostMapping(value = "/api/admin/v1/contacts/deleteTagName")
    public RestResponse deleteTag(String tagName, String id) {
        Contacts vo = contactsService.selectById(id);
        // Rebuilds the tag string without every segment equal to tagName, re-inserting "/" only
        // between kept segments. "A/B/A" minus "A" gives "B", and removing the only tag leaves an
        // empty string.
        String [] voTagName = vo.getTagName().split("/");
        String newTagName = "";
        for (int i = 0; i < voTagName.length;i++){
            if (!tagName.equals(voTagName[i])){
                if (!newTagName.isEmpty()){
                    newTagName +="/";
                }
                newTagName += voTagName[i];
            }
        }
        vo.setTagName(newTagName);
        return RestResponse.success(contactsService.updateSelective(vo));
    }

    @PostMapping(value = "/api/admin/v1/contacts/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // The record is loaded through selectContactsById and the whole object is handed to
        // deleteContacts.
        Contacts vo = contactsService.selectContactsById(id);
        contactsService.deleteContacts(vo);
        return RestResponse.success("删除成功");
    }

    @PostMapping(value = "/api/admin/v1/contacts/isFrozen")
    public RestResponse frozen(String id,Boolean isFrozen){
        Contacts contacts = contactsService.selectById(id);
        // Missing or already-deleted records are rejected before the freeze flag is applied.
        Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(), "该记录不存在或已删除");
        contactsService.frozen(contacts,isFrozen);
        return RestResponse.success("操作成功");
    }


    @PostMapping(value = "/api/admin/v1/contacts/refreshMembershipStatus")
    public RestResponse refreshMembershipStatus(HttpServletRequest request) {
        // Refreshes membership status in bulk. No request parameters are read.
        contactsService.updateMembershipStatus();
        return RestResponse.success("操作成功");
    }

    /**
     * 模板
     */
    @GetMapping("/api/admin/v1/contacts/template")
    public void template(HttpServletRequest request, HttpServletResponse response) {
        // A single empty Contacts row makes easypoi lay out the headers from the Contacts class
        // annotations, followed by one blank row.
        List<Contacts> list = new ArrayList<Contacts>(1);
        list.add(new Contacts());
        ExportParams exportParams = new ExportParams(null, null);
        Workbook workbook = ExcelExportUtil.exportExcel(exportParams, Contacts.class, list);
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("通讯录导入模板.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }


    }

    /**
     * 将会员对应的校友标记为已实名认证
     */
    @GetMapping("/api/admin/v1/contacts/checkRealName")
    public RestResponse checkRealName(String memberId) {
        Contacts contacts = contactsService.selectByMemberId(memberId);
        Shift.throwsIfInvalid(contacts == null || contacts.getIsDeleted(), "该记录不存在或已删除");
        // Marks the record as real-name verified by setting isReal to 1 through a selective
        // update.
        contacts.setIsReal(1);
        contactsService.updateSelective(contacts);
        return RestResponse.success("操作成功");
    }


    /**
     * 组装查询字段
     */
    private String builderSelectField(List<ContactsSetting> contactsSettings) {
        // Joins the field ids with commas, each prefixed by "c.". For example, fields name and
        // phone give "c.name,c.phone", and an empty list gives an empty string.
        int index = contactsSettings.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < contactsSettings.size(); i++) {
            sb.append("c.");
            sb.append(contactsSettings.get(i).getFieldId());
            if (i + 1 != index) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 校友个性标签导入
     */
    @PostMapping("/api/admin/v1/contacts/importPersonalityLabel")
    public RestResponse importPersonalityLabel(@Valid @RequestParam(name = "file") MultipartFile file) {
        // Rejects a missing or zero-byte upload before parsing. Parse exceptions below are not
        // caught here.
        if (null == file || file.getSize() == 0) {
            return RestResponse.error("上传文件大小为空");
        }
        List<PersonalityLabelImportModel> list = FileUtil.importExcel(file, new ImportParams(),
                PersonalityLabelImportModel.class);
        if (list == null || list.size() == 0) {
            return RestResponse.error("导入失败");
        }
        // The service receives the parsed rows only when at least one row was read.
        contactsService.importPersonalityLabel(list);
        return RestResponse.success("导入成功");
    }

    /**
     * 导出导入的模板
     */
    @PostMapping("/api/admin/v1/contacts/importPersonalityLabelTemplate")
    public void importPersonalityLabelTemplate(HttpServletResponse response) {
        List<MemberLevelModel> memberLevelModels = new ArrayList<>();
        // The list is empty, so the workbook holds only the header row laid out from the
        // PersonalityLabelImportModel annotations.
        Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(), PersonalityLabelImportModel.class, memberLevelModels);
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("会员标签模板.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // A write failure is turned into an invalid-state exception through Shift.
            Shift.throwsIfInvalid(true, "会员标签模板");
        }
    }


    /**
     * Returns early for a null record, when assembly is disabled for the app, or when the record
     * has no member id. Otherwise the record is wrapped in a one-element list for the batch label
     * lookup, whose map is keyed by member id. Labels are set only when that member has at least
     * one, so records without any keep their existing labels.
     */
    private void assemblePersonalityLabelIfNecessary(Contacts contacts, String labelOrderBy){
        if(contacts == null){
            return;
        }
        String appId = contacts.getAppId();
        boolean assemble = needAssemblePersonalityLabel(appId);
        if(!assemble){
            return;
        }

        List<Contacts> list = new ArrayList<>();
        list.add(contacts);

        Map<String, List<PersonalityLabel>> map = personalityLabelService.selectMapInMemberIdList(list, labelOrderBy);
        String memberId = contacts.getMemberId();
        if(StringUtil.isBlank(memberId)){
            return;
        }
        List<PersonalityLabel> memberLabelList = map.get(memberId);
        if(Checker.listNotEmpty(memberLabelList)){
            List<PersonalityLabelMemberPageResponse> responseLabelList = new ArrayList<>(memberLabelList.size());
            for(PersonalityLabel labelDb : memberLabelList){
                responseLabelList.add(new PersonalityLabelMemberPageResponse(labelDb));
            }
            contacts.setLabels(responseLabelList);
        }
    }

    /**
     * Returns true for every app id, so labels are always assembled.
     */
    private boolean needAssemblePersonalityLabel(String appId){
        return true;
    }

}
