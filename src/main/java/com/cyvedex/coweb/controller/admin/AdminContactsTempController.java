/*
 * Admin endpoints export and trial-import contact records as Excel sheets using easypoi.
 * exportList walks the app's classes in their sort order, gathers each class's non-deleted
 * contacts and streams them as a single .xls workbook to the response. The POST handler named test
 * parses an uploaded sheet into Contacts rows and returns the distinct year, degree, department
 * and profession values found. The GET handler of the same name returns the profession map from
 * ProfessionService.
 */
package com.cyvedex.coweb.controller.admin;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.ProfessionService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.ValidationException;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class AdminContactsTempController extends CrudController<Contacts>{
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private ClassAndGradeService classAndGradeService;
    @Autowired
    private ProfessionService professionService;

    @Override
    public CrudService<Contacts> getService() {
        return contactsService;
    }

    @GetMapping("/api/admin/v1/contacts/tempExportData")
    public void exportList(HttpServletRequest request, HttpServletResponse response) {
        // The capacity of 5000 only presizes the list; more contacts still fit, because ArrayList
        // grows as needed.
        List<Contacts> list = new ArrayList<>(5000);
        // The app's classes are read in seq_num, then class_name order, skipping deleted rows and
        // the row with id "admin". This order fixes the order of the class blocks in the exported sheet.
        List<ClassAndGrade> classAndGrades = classAndGradeService.selectList(
                JpaCriteria.builder().eq("appId", getAppId()).eq("isDeleted", false).ne("id", "admin")
                        .orderBy("seq_num,class_name")
        );
        for (ClassAndGrade classAndGrade : classAndGrades) {
            // Contacts are matched to a class by its id, and sorted by name initial within each
            // class.
            List<Contacts> tempList = contactsService.selectList(
                    JpaCriteria.builder().eq("classId", classAndGrade.getId())
                            .eq("isDeleted", false)
                            .orderBy("name_initial"));
            // Appending class by class keeps the class order from the outer query. Only contacts
            // whose classId matches a listed class are exported, so contacts of deleted classes or
            // of the admin row never appear.
            list.addAll(tempList);
        }
        // A null title and sheet name leave easypoi's defaults; the columns are taken from the
        // Contacts class.
        ExportParams exportParams = new ExportParams(null, null);
        Workbook workbook = ExcelExportUtil.exportExcel(exportParams, Contacts.class, list);
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            // The file name is URL-encoded as UTF-8 so the non-ASCII name can travel in the
            // header, and the workbook is then written straight to the response stream.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("校友库导出.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // An IO failure while writing is rethrown as a ValidationException that carries only
            // the original message.
            throw new ValidationException(e.getMessage());
        }
    }

    @GetMapping("/api/admin/v1/contacts/temp")
    public RestResponse test() {
        Map<String, Profession> professionMap = professionService.getProfessionMap();
        return RestResponse.success(professionMap);
    }

    @PostMapping("/api/admin/v1/contacts/testImport")
    public RestResponse test(@Valid MultipartFile file) {
        List<Contacts> list = new ArrayList<>();
        try {
            // Any parse failure, checked or not, becomes an error response with the exception's
            // message instead of propagating.
            list = FileUtil.importExcel(file, new ImportParams(), Contacts.class);
        } catch (Exception e) {
            return RestResponse.error(e.getMessage());
        }
        // The parsed list is checked here, so a sheet with no rows is reported with this message
        // instead of returning four empty sets.
        Shift.throwsIfEmpty(list, "数据为空或异常");
        Map<String, Object> map = new HashMap<>();
        Set<String> degreeSet = new HashSet<>();
        Set<String> departmentSet = new HashSet<>();
        Set<String> professionSet = new HashSet<>();
        // 为了排序
        Set<String> yearSet = new TreeSet<>(Comparator.nullsFirst(Comparator.<String>naturalOrder()));
        // A row without a year adds one null entry, first in the TreeSet, as the HashSets accept
        // one null entry.
        for (Contacts contacts : list) {
            // For example, rows with years "2010", null and "2008" give yearSet [null, "2008",
            // "2010"], while the other three sets keep no order.
            yearSet.add(contacts.getYear());
            degreeSet.add(contacts.getDegreeName());
            departmentSet.add(contacts.getDepartmentName());
            professionSet.add(contacts.getProfessionName());
        }
        // The four sets go out under fixed keys, and a value repeated across many rows appears
        // once.
        map.put("degreeSet", degreeSet);
        map.put("departmentSet", departmentSet);
        map.put("professionSet", professionSet);
        map.put("yearSet", yearSet);
        return RestResponse.success(map);
    }
}
