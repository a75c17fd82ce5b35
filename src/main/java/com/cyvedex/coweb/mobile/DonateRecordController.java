/*
 * Serves donation records: a paged list and a donation credential. The credential merges the
 * record with its campaign's credential template and sponsor into a small map.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.coweb.service.DonateRecordService;
import com.cyvedex.coweb.service.DonateService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DonateRecordController extends CrudController<DonateRecord> {

    @Autowired
    private DonateRecordService donateRecordService;

    @Autowired
    private DonateService donateService;

    @Override
    public CrudService<DonateRecord> getService() {
        return donateRecordService;
    }

    @GetMapping("/api/v1/donateRecord/page")
    public RestResponse page(String sourceId, HttpServletRequest request, HttpServletResponse response) {
        Page page = buildPage(request);

        // The page's parameters come only from buildPage(request); the sourceId argument is not
        // added to them here.
        List<DonateRecord> list = donateRecordService.selectRecordPage(page);

        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/v1/donateRecord/getCredential")
    public RestResponse getCredential(String recordId, String orderId, HttpServletRequest request) {
        // A non-blank recordId takes priority. Otherwise the record is looked up by orderId, and
        // if neither finds a record the request is rejected.
        DonateRecord donateRecord = null;
        if (StringUtil.isNotBlank(recordId)) {
            donateRecord = donateRecordService.selectById(recordId);
        } else {
            donateRecord = donateRecordService.selectByOrderId(orderId);
        }
        Shift.throwsIfNull(donateRecord, "捐赠记录不存在");
        Donate donate = donateService.selectById(donateRecord.getSourceId());

        //拼接字符串
        Double amount = donateRecord.getAmount().intValue() / 100.00;
        // The amount is divided by 100 and formatted to two decimals, and every "￥" in the
        // template is replaced with it. For example, an amount of 12345 gives 123.45, so "￥"
        // becomes "123.45".
        String credentialContent = donate.getCredentialContent().replace("￥", String.format("%.2f", amount));

        Bootmap bootmap = new Bootmap();
        bootmap.put("donator", donateRecord.getDonator());
        // The date uses the record's creation time as yyyy-MM-dd. The donator and sponsor are
        // copied as they are.
        bootmap.put("donateDate", new SimpleDateFormat("yyyy-MM-dd").format(donateRecord.getCreateTime()));
        bootmap.put("credentialContent", credentialContent);
        bootmap.put("sponsor", donate.getSponsor());

        return RestResponse.success(bootmap);
    }
}
